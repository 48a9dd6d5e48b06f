/*
 * Supplies the classification (CLA) settings and data for the portfolio report. The axis setting
 * controls let the user pick a classification type, an aggregation and, for X only, a sorting for
 * each axis. getSuppliersAggregatedAxisDataBunch then queries the active classifications of the
 * chosen type and reduces them to one row per supplier. The chart processor turns those rows into
 * chart elements labelled with translated class names, and builds the primary axis from the type's
 * classes in level order. The work relies on the injected type service and on the Hibernate
 * template, permission service and translation provider inherited from the base class.
 */
package com.dradenor.suite.modules.cla.report.definition;

import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.hibernate.datasource.ICriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.order.IHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.report.domain.ClaReport;
import com.dradenor.suite.modules.cla.services.impl.ClaTypeServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.report.definition.AbstractPortfolioReportModuleData;
import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioAbstractChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportSortingType;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.ChartElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisStringElement;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Settings for the classification (CLA) portfolio report.
 */
public class ClaPortfolioReportModuleData extends AbstractPortfolioReportModuleData {

	
	/**
	 * Provides both the list of active types for the axis dropdown and the most used active type
	 * used to prefill it.
	 */
	@Autowired
	ClaTypeServiceImpl claTypeService;

    @Override
    public PortfolioReportModuleName getBubbleReportModuleName() {
        return PortfolioReportModuleName.CLA;
    }

    @Override
    public Class getReportClass() {
        return ClaReport.class;
    }

    @Override
    public List<CEditable> getAxisSettingControls(IReportDefinition report, IPortfolioReport.PortfolioAxis axisChoice) {
        assert axisChoice != null;

        // Name of the report property the dropdown reads and writes through its PropertyModel: X
        // maps to objectX and Y maps to objectY.
        String axisFieldInReport = null;
        switch (axisChoice) {
            case X:
                axisFieldInReport = "objectX";
                break;
            case Y:
                axisFieldInReport = "objectY";
                break;
        }

        List<CEditable> editableList = new ArrayList<CEditable>();

        CEntityDropDownImpl<ClaType> claTypeDropDown = new CEntityDropDownImpl<ClaType>();
        claTypeDropDown.setSelectableObjectType(ClaType.class);
        // The type cannot be cleared to null, and a changed value is processed immediately rather
        // than deferred.
        claTypeDropDown.setAllowedNullSelection(false);
        claTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        claTypeDropDown.setModel(new PropertyModel(report, axisFieldInReport));

        List<ClaType> typeList = new ArrayList<ClaType>();
        
        // The active types are copied into this local list and sorted ascending by their string
        // representation, so the sort only reorders the copy.
        typeList.addAll(claTypeService.findAllActiveTypes());
        Collections.sort(typeList, new StringRepresentableAscComparator());
        claTypeDropDown.setAvailableValues(typeList);
        
        // Type names are shown exactly as they are rather than being looked up as localization
        // keys.
        claTypeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        // The dropdown is prefilled only for a report that has not been saved yet and has no type
        // on this axis, so an existing choice is never overwritten.
        if (((IBasicEntity) report).isNew() && new FieldAccessor(report).getPropertyValue(axisFieldInReport) == null) {
            ClaType mostUsedActiveType = claTypeService.findMostUsedActiveType();
            ControlsHelper.prefill(claTypeDropDown, mostUsedActiveType);
        }
        
        claTypeDropDown.setLabelKey("report.parameter.cla.title.select.type");
        claTypeDropDown.setRequired(true);
        editableList.add(claTypeDropDown);
        // Only HIGHEST and LOWEST are offered as aggregation types, for both axes.
        editableList.add(getAggregationDropDown(report,
                Arrays.asList(PortfolioReportAggregationType.HIGHEST, PortfolioReportAggregationType.LOWEST), axisChoice));

        // Only the X axis gets a sorting dropdown; the Y axis has none.
        if (axisChoice.equals(IPortfolioReport.PortfolioAxis.X)) {
            editableList.add(getSortingDropDown(report,
                    Arrays.asList(PortfolioReportSortingType.HIGHEST, PortfolioReportSortingType.LOWEST), axisChoice));
        }

        return editableList;
    }

    @Override
    public boolean isSelectableObjectAllowsOrganizations(Object object) {
        // Returns true only for a ClaType whose organization scope is set and is not NONE. A null
        // value, any other object and a NONE scope all give false.
        if (object == null)
            return false;

        if (!(object instanceof ClaType))
            return false;

        ClaType type = (ClaType) object;

        if (type.getOrganizationScope() == null || Multiplicity.NONE == type.getOrganizationScope())
            return false;

        return true;
    }

    @Override
    public boolean isSelectableObjectAllowsCategories(Object object) {
        // Mirrors the organization check, using the category scope instead.
        if (object == null)
            return false;

        if (!(object instanceof ClaType))
            return false;

        ClaType type = (ClaType) object;

        if (type.getCategoryScope() == null || Multiplicity.NONE == type.getCategoryScope())
            return false;

        return true;
    }

    @Override
    protected boolean processMaterialGroupFilter(IDomainObject type) {
        // Material group filtering is applied exactly when the type allows categories.
        return isSelectableObjectAllowsCategories(type);
    }

    @Override
    protected boolean processOrganizationFilter(IDomainObject type) {
        // Organization filtering is applied exactly when the type allows organizations.
        return isSelectableObjectAllowsOrganizations(type);
    }

    /**
     * @param claType       classification type
     * @param report        portfolio report
     * @param portfolioAxis axis the data is collected for
     * @return List<Object[] > with one row per supplier:
     * Index 0 = id of the supplier
     * Index 1 = (ClaClass) the class of the the classification result (of the supplier)
     * followed by the supplier key attributes
     */
    @Override
    public List<Object[]> getSuppliersAggregatedAxisDataBunch(IDomainObject claType,
                                                              final IPortfolioReport report,
                                                              IPortfolioReport.PortfolioAxis portfolioAxis) {
        // 1. Axis choice - aggregation type
        PortfolioReportAggregationType aggregationType;

        // The aggregation type comes from the report setting for the requested axis. Any axis
        // value other than X or Y throws.
        switch (portfolioAxis) {
            case X:
                aggregationType = report.getAggregationX();
                break;
            case Y:
                aggregationType = report.getAggregationY();
                break;

            default:
                throw new RuntimeException("unsupported portfolio axis: " + portfolioAxis);
        }

        // The root query runs over the ClaClassification entity, whose name is resolved through
        // the metadata.
        ICriteriaBuilder criteriaBuilderCla = new CriteriaBuilder(hibernateTemplate);
        criteriaBuilderCla.setEntityName(MetadataUtil.getStaticEntityByClass(ClaClassification.class).getName());

        // Create IHibernateDataSourceOrder to set the order of results
        final List<Order> orders = new ArrayList<Order>();
        // Sorting by supplier id descending first keeps all rows of one supplier next to each
        // other. The result class level then orders the rows within each supplier, descending for
        // HIGHEST and ascending for LOWEST.
        orders.add(Order.desc("supplier.id"));
        switch (aggregationType) {
            case HIGHEST:
                orders.add(Order.desc("resultClass.level"));
                break;

            case LOWEST:
                orders.add(Order.asc("resultClass.level"));
                break;

            default:
                throw new RuntimeException("unsupported aggregation type: " + aggregationType);
        }
        // A fixed ordering for the builder. createOrderEntries ignores the criteria and returns
        // the captured orders list, and the setters do nothing, so the sort column and direction
        // cannot be changed through this object.
        IHibernateDataSourceOrder order = new IHibernateDataSourceOrder() {
            @Override
            public List<Order> createOrderEntries(CriteriaSpecificationProxy criteria) {
                return orders;
            }

            @Override
            public IDataSourceColumn getSortColumn() {
                return null;

            }

            @Override
            public void setSortColumn(IDataSourceColumn dataSourceColumn) {

            }

            @Override
            public boolean isAscendingOrder() {
                return false;
            }

            @Override
            public void setAscendingOrder(boolean flag) {
                
            }

            @Override
            public void setProjectionNumber(int projectionNumber) {
                
            }
        };

        criteriaBuilderCla.setOrder(order);

        // RESULTS: array of ClaClassification entities, filter without grouping
        DetachedCriteria classificationcriteria = criteriaBuilderCla.createCustomDetachedCriteria();
        // Restricts the classifications to those the current user may see at VIEWALL level.
        getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(classificationcriteria));
        // Only the classifications with classes of the same type are valid
        String alias = CriteriaUtil.createIfNotAlreadyCreated(DetachedCriteriaUtil.getCriteria(classificationcriteria), "type", "type").getAlias();
        // The classification must belong to the requested type.
        classificationcriteria.add(Restrictions.eq(alias + ".id", claType.getId()));
        classificationcriteria.createAlias("result", "result");
        classificationcriteria.createAlias("supplier", "supplier");
        classificationcriteria.createAlias("result.resultClass", "resultClass");
        classificationcriteria.createAlias("resultClass.type", "resultType");
        // The class of the classification result must also belong to that same type, which
        // excludes results pointing at another type's classes.
        classificationcriteria.add(AdvancedRestrictions.eqProperty(alias + ".id", "resultType.id"));
        // Only active classifications
        classificationcriteria.add(Restrictions.eq("status", ClaClassificationStatus.ACTIVE));
        // only non-deleted classifications
        classificationcriteria.add(Restrictions.eq("deleteFlag", false));
        // Add restrictions related with the report
        processReportFilters(report, classificationcriteria,
                "categories", "organizations",
                processMaterialGroupFilter(claType),
                processOrganizationFilter(claType));

        // When the report has a region, only suppliers whose house address country has that
        // region's id are kept.
        if (report.getRegion() != null) {
            classificationcriteria.createAlias(
                    "supplier.houseAddress.country", "clacountry");
            classificationcriteria.add(Restrictions.eq("clacountry.id",
                    report.getRegion().getId()));
        }
        classificationcriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        // PERMISSIONS TOO
        // CREATE SUBQUERY TO GET SUPPLIERS TO ADD TO THE PROJECTION
        CriteriaBuilder criteriaBuilderSup = new CriteriaBuilder(hibernateTemplate);
        // Builds a correlated subquery over Supplier with the same VIEWALL permission criteria. It
        // is tied to the outer row by id = supplier.id and projects only the id, so it returns a
        // supplier id only for a permitted supplier.
        criteriaBuilderSup.setEntityName(MetadataUtil.getStaticEntityByClass(Supplier.class).getName());
        DetachedCriteria suppliercriteria = criteriaBuilderSup.createCustomDetachedCriteria();
        getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(suppliercriteria));

        suppliercriteria.add(Restrictions.eqProperty("id", "supplier.id"));
        ProjectionList supplierProjectionList = Projections.projectionList();
        supplierProjectionList.add(Projections.id());
        suppliercriteria.setProjection(supplierProjectionList);

        // Column layout of each row: 0 is the subquery's supplier id, 1 is the ClaClass of the
        // result, and the supplier key attributes follow from index 2.
        ProjectionList projectionList = Projections.projectionList();
        projectionList.add(AdvancedProjections.subquery(suppliercriteria));
        projectionList.add(Projections.property("result.resultClass"));
        addSupplierKeyAttributeProjection("supplier", projectionList);

        classificationcriteria.setProjection(projectionList);

        // With a multi-column projection, each result row comes back as an Object[] in the layout
        // above.
        List<Object[]> resultRawList = (List<Object[]>) hibernateTemplate.findByCriteria(classificationcriteria);

        // Makes sure that every supplier occurs only once (the last row of a supplier wins)
        Map<Long, Object[]> mapToRemoveDublicates = new LinkedHashMap<Long, Object[]>();

        for (Object[] resultRaw : resultRawList) {
            // put replaces the value but keeps the key where it first appeared. For example, rows
            // (7,a), (7,b), (5,c) leave 7→b then 5→c, so the last row per supplier wins and
            // suppliers keep the query's descending id order.
            mapToRemoveDublicates.put((Long) resultRaw[0], resultRaw);
        }

        // Both branches rebuild the list in place from the deduplicated rows, but only the X axis
        // is reordered afterwards.
        if (portfolioAxis == IPortfolioReport.PortfolioAxis.X) {
            resultRawList.clear();
            resultRawList.addAll(mapToRemoveDublicates.values());
            // The comparator reads report.getSortingX() on every comparison. Collections.sort is
            // stable, so suppliers with equal levels keep the descending id order.
            Collections.sort(resultRawList, new Comparator<Object[]>() {
				public int compare(Object[] o1, Object[] o2) {
                    switch (report.getSortingX()) {
                        case HIGHEST:
                            // The subtraction orders rows by ascending level. For example, levels
                            // 2 and 5 give 2 - 5 = -3, so the level 2 row comes first; LOWEST
                            // swaps the operands and gives the reverse order.
                            return ((ClaClass) o1[1]).getLevel() - ((ClaClass) o2[1]).getLevel();

                        case LOWEST:
                            return ((ClaClass) o2[1]).getLevel() - ((ClaClass) o1[1]).getLevel();

                        default:
                            throw new RuntimeException("unsupported aggregation type: " + aggregationType);
                    }
                }
            });
        } else {
            // The Y axis keeps the map order, which is descending supplier id.
            resultRawList.clear();
            resultRawList.addAll(mapToRemoveDublicates.values());
        }

        return resultRawList;
    }

    @Override
    public IPortfolioChartProcessor getChartProcessor() {
        return chartProcessor;
    }

    /**
     * The chart processor for classification axes: its values are ClaClass names, and it has no
     * secondary axis.
     */
    private IPortfolioChartProcessor chartProcessor = new PortfolioAbstractChartProcessor() {
        private final String titleAxis = "report.portfolio.cla.axis.name";

        @Override
        public List getPrimaryAxis(Object axisObject) {
            assert axisObject instanceof ClaType;
            assert axisObject != null;

            List<AxisElement> axisElements = new ArrayList<AxisElement>();

            // The TreeSet sorts classes by ascending level. Because compare returning 0 counts as
            // a duplicate, two classes of the same level keep only the first one added.
            TreeSet<ClaClass> typeClasses = new TreeSet<ClaClass>(new Comparator<ClaClass>() {
				public int compare(ClaClass o1, ClaClass o2) {
                    return o1.getLevel() - o2.getLevel();
                }
            });
            typeClasses.addAll(((ClaType) axisObject).getClasses());

            for (ClaClass claClass : typeClasses) {
                // Each axis label is the translated name of a class, one per distinct level.
                axisElements.add(new AxisStringElement(claClass.getName().getTranslation()));
            }

            return axisElements;
        }

        @Override
        public List getSecondaryAxis(Object axisObject) {
            // Classification axes have no secondary axis, so the list is always empty.
            return new ArrayList();
        }

        @Override
        public void processChartElements(List chartElements, Map<Long, Object[]> supplierValues, boolean isX) {
            assert chartElements != null;

            // New elements are created only when the chart list is still empty and there are
            // supplier values. Otherwise the existing elements are updated in place.
            boolean insertNew = chartElements.size() == 0 && supplierValues.size() != 0;

            int index = 0;

            for (Long supplierKey : supplierValues.keySet()) {
                // Each map value holds the X data at index 0 and the Y data at index 1. Element 0
                // of that inner array is read as the supplier's ClaClass.
                Object[] supplierValue = (Object[]) supplierValues.get(supplierKey)[isX ? 0 : 1];

                ClaClass claClass = (ClaClass) supplierValue[0];

                if (insertNew) {
                    ChartElement chartElement = null;

                    if (isX) {
                        // The other coordinate is left as NaN until the processing for the other
                        // axis fills it in.
                        chartElement = new ChartElement(claClass.getName().getTranslation(), Double.NaN, getSupplier(supplierValue));
                    } else {
                        chartElement = new ChartElement(Double.NaN, claClass.getName().getTranslation(), getSupplier(supplierValue));
                    }

                    chartElements.add(chartElement);
                } else {
                    // Updates match elements by position, so chartElements must be in the same
                    // order as supplierValues and hold at least as many entries. A shorter list
                    // makes get throw.
                    ChartElement chartElement = (ChartElement) chartElements.get(index);

                    if (isX) {
                        chartElement.setSteppableValueX(claClass.getName().getTranslation());
                    } else {
                        chartElement.setSteppableValueY(claClass.getName().getTranslation());
                    }
                }

                index++;
            }
        }

        @Override
        public String getTitleAxis(Object axisObject) {
            // The axis title is the same translation key whatever axis object is passed.
            return translationProvider.getTranslation(titleAxis);
        }
    };
}
