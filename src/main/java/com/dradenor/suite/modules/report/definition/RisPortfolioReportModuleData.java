/*
 * Supplies the risk-assessment variant of the portfolio report. It builds the per-axis setting
 * controls, queries each supplier's current risk index for a chosen risk type, and turns those
 * values into chart points and axis ticks. getSuppliersAggregatedAxisDataBunch reduces assessment
 * rows to one row per supplier, and the nested chart processor maps the per-supplier values onto
 * ChartElement coordinates. Before reading scorecard thresholds, each axis method of the chart
 * processor runs findConsideredAssessmentsByType, which overwrites the shared pointerIds field.
 * pointerIds is therefore only meaningful right after that query, within the same call.
 */
package com.dradenor.suite.modules.report.definition;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.DomainObjectKeyAttributesComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioAbstractChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportSortingType;
import com.dradenor.suite.modules.report.domain.process.RiskPortfolioReport;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.ChartElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisStringElement;
import com.dradenor.suite.modules.report.util.ScorecardUtil;
import com.dradenor.suite.modules.ris.domain.process.RiskResultIconComponent;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.operator.loader.IScorecardLoader;
import com.dradenor.suite.modules.ris.operator.loader.ITypeLoader;
import com.dradenor.suite.modules.ris.operator.loader.TypeLoader;
import com.dradenor.suite.modules.ris.util.datasource.AssessmentRestrictions;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

public class RisPortfolioReportModuleData extends AbstractPortfolioReportModuleData {
    /**
     * Cast to the concrete TypeLoader wherever it is used, so the injected operator must be of
     * that class or the casts throw ClassCastException.
     */
    @Operator(Type.class)
    private ITypeLoader typeLoader;

    @Operator(Scorecard.class)
    IScorecardLoader scorecardLoader;

    @Autowired
    private DomainObjectKeyAttributesComparator keyAttributesComparator;

    /**
     * Scorecard pointer ids of the assessments found by the latest findConsideredAssessmentsByType
     * call. It is replaced by a new set on each call, is read by both axis methods of
     * chartProcessor, and is null before the first call.
     */
    Set<Long> pointerIds;

    @Override
    public PortfolioReportModuleName getBubbleReportModuleName() {
        return PortfolioReportModuleName.RISK;
    }

    @Override
    public Class getReportClass() {
        return RiskPortfolioReport.class;
    }

    @Override
    public List<CEditable> getAxisSettingControls(IReportDefinition report, IPortfolioReport.PortfolioAxis axisChoice) {
        assert axisChoice != null;
        // Property path on the report that the type dropdown reads and writes, so the X and Y axes
        // each keep their own selected type.
        String axisFieldInReport = null;
        switch (axisChoice) {
            case X:
                axisFieldInReport = "objectX";
                break;
            case Y:
                axisFieldInReport = "objectY";
                break;
            default:
                break;
        }

        List<CEditable> editableList = Lists.newArrayList();

        CEntityDropDownImpl<Type> typeDropDown = new CEntityDropDownImpl<>();
        typeDropDown.setSelectableObjectType(Type.class);
        typeDropDown.setAllowedNullSelection(false);
        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        typeDropDown.setModel(new PropertyModel<>(report, axisFieldInReport));
        List<Type> types = ((TypeLoader) typeLoader).loadAllNotDeletedWithSuppliers();
        // The comparator is an injected instance whose account is set here before every sort, so
        // the type order follows the current user's settings for key attributes.
        keyAttributesComparator.setAccount(CurrentUser.get());
        Collections.sort(types, keyAttributesComparator);
        typeDropDown.setAvailableValues(types);
        typeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // Prefill happens only for an unsaved report whose axis property is still empty, so an
        // existing report never has its saved type replaced by the most used one.
        if (((IBasicEntity) report).isNew() && new FieldAccessor(report).getPropertyValue(axisFieldInReport) == null) {
            Type mostUsedActiveType = ((TypeLoader) typeLoader).findMostUsedActiveTypeWithSuppliers();
            ControlsHelper.prefill(typeDropDown, mostUsedActiveType);
        }
        typeDropDown.setLabelKey("ris.portfolio.report.title.type");
        // The type is mandatory because both the axis ticks and the supplier query are built from
        // it.
        typeDropDown.setRequired(true);
        editableList.add(typeDropDown);

        // Only HIGHEST and LOWEST are offered, matching the two branches of isMorePrior.
        editableList.add(getAggregationDropDown(report, Arrays.asList(PortfolioReportAggregationType.HIGHEST, PortfolioReportAggregationType.LOWEST), axisChoice));

        // A sorting control is added only for the X axis, so the Y axis gets two controls and the
        // X axis three.
        if (axisChoice.equals(IPortfolioReport.PortfolioAxis.X)) {
            editableList.add(getSortingDropDown(report, Arrays.asList(PortfolioReportSortingType.HIGHEST, PortfolioReportSortingType.LOWEST), axisChoice));
        }

        return editableList;
    }

    @Override
    public boolean isSelectableObjectAllowsOrganizations(Object object) {
        // Returns false for null or non-Type objects. For a Type, it returns false when
        // organization multiplicity is null or NONE, and true for any other multiplicity value.
        if (object == null) return false;
        if (!(object instanceof Type)) return false;
        Type type = (Type) object;
        return !(type.getOrganizationMultiplicity() == null || Multiplicity.NONE == type.getOrganizationMultiplicity());
    }

    @Override
    public boolean isSelectableObjectAllowsCategories(Object object) {
        if (object == null) return false;
        if (!(object instanceof Type)) return false;
        Type type = (Type) object;
        return !(type.getMaterialGroupMultiplicity() == null || Multiplicity.NONE == type.getMaterialGroupMultiplicity());
    }

    /**
     * Both filter hooks delegate to the multiplicity checks above, so a filter flag is false for
     * any object that is not a Type.
     */
    @Override
    protected boolean processMaterialGroupFilter(IDomainObject type) {
        return isSelectableObjectAllowsCategories(type);
    }

    @Override
    protected boolean processOrganizationFilter(IDomainObject type) {
        return isSelectableObjectAllowsOrganizations(type);
    }

    /**
     * Returns one projected row per supplier in scope of the type's actual, undeleted assessments
     * that have a risk index. Each row is [supplier id, riskIndex component, supplier key
     * attribute columns], and the row kept for a supplier holds its highest or lowest risk index,
     * as the report's aggregation for this axis selects.
     */
    @Override
    public List<Object[]> getSuppliersAggregatedAxisDataBunch(IDomainObject risType, IPortfolioReport report, IPortfolioReport.PortfolioAxis portfolioAxis) {
        PortfolioReportAggregationType aggregationType;
        PortfolioReportSortingType sortingType;

        // Aggregation and sorting are taken from the report fields of the requested axis; any axis
        // other than X or Y is rejected.
        switch (portfolioAxis) {
            case X:
                aggregationType = report.getAggregationX();
                sortingType = report.getSortingX();
                break;
            case Y:
                aggregationType = report.getAggregationY();
                sortingType = report.getSortingY();
                break;
            default:
                throw new RuntimeException("unsupported portfolio axis: " + portfolioAxis);
        }

        DetachedCriteria assessmentCriteria = DetachedCriteria.forClass(Assessment.class);
        // Permission restrictions for VIEWALL are applied first, so only assessments the current
        // user may see are counted.
        getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(assessmentCriteria));
        assessmentCriteria.createAlias("type", "type");
        assessmentCriteria.createAlias("currentResult", "currentResult");
        // Joining scopeSuppliers yields one result row per supplier of each assessment, so a
        // supplier shared by several assessments appears several times.
        assessmentCriteria.createAlias("scopeSuppliers", "scopeSuppliers");
        assessmentCriteria.add(Restrictions.eq("type.id", risType.getId()));
        assessmentCriteria.add(AssessmentRestrictions.actualAssessment());
        assessmentCriteria.add(Restrictions.eq("deleteFlag", false));
        // Rows without a risk index value are excluded, so the getValue() calls in the loops below
        // see a value.
        assessmentCriteria.add(Restrictions.isNotNull("currentResult.riskIndex.value"));

        // The two flags come from the type's multiplicity settings, computed by the checks above.
        processReportFilters(report, assessmentCriteria, "scopeMaterialGroups", "scopeOrganizations", processMaterialGroupFilter(risType), processOrganizationFilter(risType));

        if (report.getRegion() != null) {
            // The region filter matches the country of the supplier's house address, not the
            // assessment itself.
            assessmentCriteria.createAlias("scopeSuppliers.houseAddress.country", "riscountry");
            assessmentCriteria.add(Restrictions.eq("riscountry.id", report.getRegion().getId()));
        }

        assessmentCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        String supplierPath = "scopeSuppliers";
        ProjectionList projectionList = Projections.projectionList();
        // Projection order fixes the row layout that the loops below rely on: index 0 is the
        // supplier id and index 1 is the RiskResultIconComponent.
        projectionList.add(Projections.property(supplierPath + ".id"));
        projectionList.add(Projections.property("currentResult.riskIndex"));
        addSupplierKeyAttributeProjection(supplierPath, projectionList);
        assessmentCriteria.setProjection(projectionList);

        // With no sorting selected, no order is added and rows come back in database order.
        if (sortingType == PortfolioReportSortingType.HIGHEST) {
            assessmentCriteria.addOrder(Order.desc("currentResult.riskIndex.value"));
        } else if (sortingType == PortfolioReportSortingType.LOWEST) {
            assessmentCriteria.addOrder(Order.asc("currentResult.riskIndex.value"));
        }

        List<Object[]> resultRawList = hibernateTemplate.findByCriteria(assessmentCriteria);
        // Maps each supplier id to the best risk index seen so far for the chosen aggregation.
        Map<Long, BigDecimal> supplierIdValueMap = new HashMap<>(resultRawList.size());

        // First pass: keeps the strictly better value per supplier. For example, supplier 7 with
        // rows 3, 5, 5 under HIGHEST stores 3, then 5; the second 5 is not strictly greater, so
        // the value stays 5.
        for (Object raw[] : resultRawList) {
            BigDecimal tmpValue = supplierIdValueMap.get(raw[0]);
            if (tmpValue == null
                    || isMorePrior(((RiskResultIconComponent) raw[1]).getValue(), tmpValue, aggregationType)) {
                supplierIdValueMap.put((Long) raw[0], ((RiskResultIconComponent) raw[1]).getValue());
            }
        }

        List<Object[]> aggregatedResultRawList = new ArrayList<>(supplierIdValueMap.size());
        // Second pass: keeps the first row in query order whose value equals the stored best, then
        // removes the id so later rows with the same value are dropped. In the example above, only
        // the first row with 5 is kept. The stored value comes from one of these rows, so at least
        // that row always matches under BigDecimal.equals, which also compares scale.
        for (Object raw[] : resultRawList) {
            BigDecimal tmpValue = supplierIdValueMap.get(raw[0]);
            if (tmpValue != null && tmpValue.equals(((RiskResultIconComponent) raw[1]).getValue())) {
                aggregatedResultRawList.add(raw);
                supplierIdValueMap.remove(raw[0]);
            }
        }

        return aggregatedResultRawList;
    }

    /**
     * HIGHEST is true when value1 is strictly greater than value2; any other aggregation is true
     * when value1 is strictly lower. Equal values give false, so the first value seen for a
     * supplier wins ties.
     */
    private boolean isMorePrior(BigDecimal value1, BigDecimal value2, PortfolioReportAggregationType aggregationType) {
        if (aggregationType == PortfolioReportAggregationType.HIGHEST) {
            if (value1.compareTo(value2) == 1) {
                return true;
            }

            return false;
        } else {
            if (value2.compareTo(value1) == 1) return true;
            return false;
        }
    }

    @Override
    public IPortfolioChartProcessor getChartProcessor() {
        return chartProcessor;
    }

    /**
     * Builds the risk axes from scorecard thresholds and fills ChartElement coordinates from the
     * per-supplier risk index values.
     */
    private IPortfolioChartProcessor chartProcessor = new PortfolioAbstractChartProcessor() {

        // Translation key of the axis title, returned for every axis object.
        private final String titleAxis = "report.portfolio.ris.axis.name";

        // Builds the numeric ticks of one axis from the reference scorecard: indexMin, then any
        // thresholds, then indexMax. Only indexMin and indexMax carry text labels.
        @Override
        public List getPrimaryAxis(Object axisObject) {
            assert axisObject != null;
            assert axisObject instanceof Type;
            final List<AxisStringElement> axisElements;
            axisElements = Lists.newArrayList();
            findConsideredAssessmentsByType((Type) axisObject);
            Scorecard scorecard;
            // Only the first pointer id is loaded. It becomes the reference scorecard that every
            // other pointer's thresholds are compared against. If no considered assessment exists,
            // pointerIds is empty and an empty list is returned.
            if (pointerIds.isEmpty()) {
                return axisElements;
            }
            // Reloads the considered assessments for this type before anything else, because the
            // pointerIds read here are reset by that query.
            scorecard = scorecardLoader.loadLastReleasedSliceByPointer(pointerIds.iterator().next());
            boolean areNotEqual = checkEqualityOfScorecardThreshold(pointerIds, scorecard);
            // checkEqualityOfScorecardThreshold returns true when all considered scorecards share
            // thresholds, so ticks are built only in that case. If the thresholds differ, an empty
            // list is returned.
            if (areNotEqual) {
                BigDecimal indexMin = scorecard.getIndexMin();
                BigDecimal indexMax = scorecard.getIndexMax();
                BigDecimal maxIndexTarget = scorecard.getMaxIndexTarget();
                BigDecimal maxIndexTolerance = scorecard.getMaxIndexTolerance();
                if (indexMin == null || indexMax == null) {
                    throw new BusinessException(new TranslatableLabel("report.portfolio.ris.min.max.empty"));
                }
                // Example: min 0, target 40, tolerance 70 and max 100 give ticks at 0 labelled
                // "0", 40 and 70 unlabelled, and 100 labelled "100".
                axisElements.add(new AxisStringElement(indexMin.doubleValue(), indexMin.toString()));
                if (maxIndexTarget != null && maxIndexTolerance != null) {
                    axisElements.add(new AxisStringElement(maxIndexTarget.doubleValue(), ""));
                    axisElements.add(new AxisStringElement(maxIndexTolerance.doubleValue(), ""));
                } else if (maxIndexTarget != null || maxIndexTolerance != null) {
                    BigDecimal tmpValue = maxIndexTarget != null ? maxIndexTarget : maxIndexTolerance;
                    axisElements.add(new AxisStringElement(tmpValue.doubleValue(), ""));
                }
                axisElements.add(new AxisStringElement(indexMax.doubleValue(), indexMax.toString()));
            }
            return axisElements;
        }

        @Override
        public List getSecondaryAxis(Object axisObject) {
            assert axisObject != null;
            assert axisObject instanceof Type;
            List axisElements = Lists.newArrayList();
            findConsideredAssessmentsByType((Type) axisObject);
            Scorecard scorecard;
            if (pointerIds.isEmpty()) {
                return axisElements;
            }
            scorecard = scorecardLoader.loadLastReleasedSliceByPointer(pointerIds.iterator().next());
            boolean areNotEqual = checkEqualityOfScorecardThreshold(pointerIds, scorecard);
            if (areNotEqual) {
                // The same null check as the primary axis, so both methods fail alike for a
                // scorecard without min or max.
                if (scorecard.getIndexMin() == null || scorecard.getIndexMax() == null) {
                    throw new BusinessException(new TranslatableLabel("report.portfolio.ris.min.max.empty"));
                }
                if (scorecard.getMaxIndexTarget() != null && scorecard.getMaxIndexTolerance() != null) {
                    axisElements.add(new AxisStringElement(new TranslatableLabel("report.portfolio.ris.axis.target").getTranslation()));
                    axisElements.add(new AxisStringElement(new TranslatableLabel("report.portfolio.ris.axis.tolerance").getTranslation()));
                    axisElements.add(new AxisStringElement(new TranslatableLabel("report.portfolio.ris.axis.critical").getTranslation()));
                } else if (scorecard.getMaxIndexTarget() != null || scorecard.getMaxIndexTolerance() != null) {
                    axisElements.add(new AxisStringElement(new TranslatableLabel("report.portfolio.ris.axis.target").getTranslation()));
                    axisElements.add(new AxisStringElement(new TranslatableLabel("report.portfolio.ris.axis.critical").getTranslation()));
                }
            }
            return axisElements;
        }

        @Override
        public void processChartElements(List chartElements, Map<Long, Object[]> supplierValues, boolean isX) {
            assert chartElements != null;

            // New elements are created only on the first call, when the list is still empty. Later
            // calls update existing elements by position, so the map must iterate in the same
            // order on both calls.
            boolean insertNew = (chartElements.size() == 0 && supplierValues.size() != 0);

            ChartElement chartElement;
            int index = 0;
            for (Iterator<Object[]> iterator = supplierValues.values().iterator(); iterator.hasNext(); index++) {
                final Object[] value = iterator.next();
                // For example, with isX false, value[1] is used and its risk index becomes the Y
                // coordinate.
                final Object[] supplierValue = (Object[]) value[isX ? 0 : 1];

                final RiskResultIconComponent riskResultIconComponent = (RiskResultIconComponent) supplierValue[0];
                if (insertNew) {
                    if (isX) {
                        // The coordinate not yet known is set to NaN until the second axis pass
                        // fills it in.
                        chartElement = new ChartElement(riskResultIconComponent.getValue().doubleValue(), Double.NaN, getSupplier(supplierValue));
                    } else {
                        chartElement = new ChartElement(Double.NaN, riskResultIconComponent.getValue().doubleValue(), getSupplier(supplierValue));
                    }
                    chartElements.add(chartElement);
                } else {
                    // Relies on element index i having been created from the i-th map value, which
                    // holds only if the map and its order are unchanged between calls.
                    chartElement = (ChartElement) chartElements.get(index);
                    if (isX) {
                        chartElement.setValueX(riskResultIconComponent.getValue().doubleValue());
                    } else {
                        chartElement.setValueY(riskResultIconComponent.getValue().doubleValue());
                    }
                }
            }
        }

        @Override
        public String getTitleAxis(Object axisObject) {
            // The axis object is ignored, so both axes get the same translated title.
            return translationProvider.getTranslation(titleAxis);
        }

        @Transactional
        private void findConsideredAssessmentsByType(Type type) {
            final DAO assessmentDAO = DAOImpl.createDAO(Assessment.class);
            DetachedCriteria assessmentCriteria = DetachedCriteria.forClass(Assessment.class);
            getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(assessmentCriteria));
            assessmentCriteria.add(Restrictions.isNotEmpty("scopeSuppliers"));
            assessmentCriteria.add(Restrictions.isNotNull("currentResult"));
            assessmentCriteria.add(AssessmentRestrictions.actualAssessment());
            assessmentCriteria.add(Restrictions.eq("deleteFlag", false));
            assessmentCriteria.add(Restrictions.eq("type.id", type.getId()));
            List assessments = assessmentDAO.findByCriteria(assessmentCriteria);

            getScorecardPointersIds(assessments);
        }

        // Returns true immediately for a single pointer without loading anything. Otherwise it
        // loads every pointer's last released slice, including the reference one, which is
        // compared against itself, and returns false on the first threshold mismatch.
        private boolean checkEqualityOfScorecardThreshold(Set<Long> scorecardPointerIds, Scorecard scorecard) {
            if (scorecardPointerIds.size() == 1) {
                return true;
            }
            for (Long id : scorecardPointerIds) {
                Scorecard checkedScorecard = scorecardLoader.loadLastReleasedSliceByPointer(id);
                if (ScorecardUtil.areNotThresholdsSame(scorecard, checkedScorecard)) {
                    return false;
                }
            }
            return true;

        }

        private Set<Long> getScorecardPointersIds(Collection<Assessment> assessments) {
            // A fresh set is assigned each time, so ids from a previously queried type never
            // remain. Duplicate pointers across assessments collapse to one id.
            pointerIds = Sets.newHashSet();
            for (Assessment assessment : assessments) {
                pointerIds.add(assessment.getScorecardPointer().getId());
            }
            return pointerIds;
        }
    };
}
