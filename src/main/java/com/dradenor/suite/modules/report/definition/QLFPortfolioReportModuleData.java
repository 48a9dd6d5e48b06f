/*
 * Supplies the qualification-requirement flavour of the portfolio report: the axis setting
 * controls, the supplier data query and a chart processor that turns approval status values into
 * axis labels. For each axis, getAxisSettingControls binds a required requirement dropdown to the
 * report's objectX or objectY property, and adds a sorting dropdown on X only.
 * getSuppliersAggregatedAxisDataBunch then fetches approval rows whose status belongs to the
 * chosen requirement, ordered by status order on X. The chart processor creates chart elements
 * when its list is empty and otherwise fills the other coordinate of existing elements by
 * position.
 */
package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.datasource.FieldAccessor;
import com.dradenor.suite.frontend.controls.dropdown.entity.CEntityDropDownImpl;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.ApprovalStatus;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue;
import com.dradenor.suite.modules.qlf.services.interfaces.RequirementService;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport.PortfolioAxis;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioAbstractChartProcessor;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportSortingType;
import com.dradenor.suite.modules.report.domain.process.QLFReport;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.ChartElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisStringElement;
import com.dradenor.suite.modules.report.utils.ReportUtils;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;

public class QLFPortfolioReportModuleData extends AbstractPortfolioReportModuleData
{

    /**
     * Loads the active requirements for the dropdown and the most used requirement used to prefill
     * a new report.
     */
    @Autowired
    RequirementService requirementService;


    /**
     * One instance serves every call from getChartProcessor; its translations use the current
     * user's preferred language at call time.
     */
    private IPortfolioChartProcessor chartProcessor = new PortfolioAbstractChartProcessor()
    {
        @Override
        public List getPrimaryAxis(Object axisObject)
        {
            assert axisObject instanceof Requirement;
            assert axisObject != null;
            List<AxisElement> axisElements = new ArrayList<AxisElement>();
            // Orders statuses by their value's order; statuses whose orders are equal count as
            // duplicates in the set, so only the first one added gets a label.
            TreeSet<ApprovalStatus> approvalStatuses = new TreeSet<ApprovalStatus>(new Comparator<ApprovalStatus>()
            {
                @Override
                public int compare(ApprovalStatus o1, ApprovalStatus o2)
                {
                    return o1.getValue().getOrder() - o2.getValue().getOrder();
                }
            });

            approvalStatuses.addAll(((Requirement)axisObject).getApprovalStatuses());
            // Labels come out in ascending order of status value, e.g. orders 3, 1, 2 give labels
            // for 1, 2, 3.
            for (ApprovalStatus approvalStatus : approvalStatuses)
            {
                axisElements.add(new AxisStringElement(translationProvider.getTranslation(approvalStatus.getValue().getKey(),
                        CurrentUser.get().getPreferences().getLanguage())));
            }
            return axisElements;
        }

        @Override
        public List getSecondaryAxis(Object axisObject)
        {
            // Requirements have no secondary axis, so this list is always empty.
            return new ArrayList();
        }

        @Override
        public void processChartElements(List chartElements, Map<Long, Object[]> supplierValues, boolean isX)
        {
            assert chartElements != null;
            // Elements are created only on a call that finds the list empty and has data; any
            // later call updates them by index, so the map must yield suppliers in the same order
            // on both calls.
            boolean insertNew = (chartElements.size() == 0) && (supplierValues.size() != 0);
            int index = 0;
            for (Long supplierKey : supplierValues.keySet())
            {
                // Each map entry holds one row per axis, index 0 for X and 1 for Y; position 0 of
                // that row is read as the status value.
                Object[] supplierValue = (Object[])supplierValues.get(supplierKey)[isX ? 0 : 1];
                ApprovalStatusValue approvalStatusValue = (ApprovalStatusValue)supplierValue[0];
                if (insertNew)
                {
                    ChartElement chartElement = null;
                    // The coordinate for the other axis is set to NaN until a call for that axis
                    // fills it in.
                    if (isX)
                    {
                        chartElement = new ChartElement(translationProvider.getTranslation(approvalStatusValue.getKey(),
                            CurrentUser.get().getPreferences().getLanguage()), Double.NaN, getSupplier(supplierValue));
                    }
                    else
                    {
                        chartElement = new ChartElement(Double.NaN, translationProvider.getTranslation(approvalStatusValue.getKey(),
                            CurrentUser.get().getPreferences().getLanguage()), getSupplier(supplierValue));
                    }
                    chartElements.add(chartElement);
                }
                else
                {
                    // Relies on the list having at least as many elements as the map has
                    // suppliers, otherwise get throws IndexOutOfBoundsException.
                    ChartElement chartElement = (ChartElement)chartElements.get(index);
                    if (isX)
                    {
                        chartElement.setSteppableValueX(translationProvider.getTranslation(approvalStatusValue.getKey(),
                            CurrentUser.get().getPreferences().getLanguage()));
                    }
                    else
                    {
                        chartElement.setSteppableValueY(translationProvider.getTranslation(approvalStatusValue.getKey(),
                            CurrentUser.get().getPreferences().getLanguage()));
                    }
                }
                index++;
            }
        }

        @Override
        public String getTitleAxis(Object axisObject)
        {
            // The axis title is the requirement's own title; any other object type is rejected.
            if (axisObject instanceof Requirement)
            {
                return ReportUtils.getSafeTranslation(((Requirement)axisObject).getTitle());
            }
            throw new IllegalArgumentException("Requirement class need for axisObject");
        }
    };


    @Override
    public PortfolioReportModuleName getBubbleReportModuleName()
    {
        return PortfolioReportModuleName.QLF;
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Class getReportClass()
    {
        return QLFReport.class;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public List<CEditable> getAxisSettingControls(IReportDefinition report, PortfolioAxis axisChoice)
    {
        // Only X and Y are handled below; any other value would leave the bound property name
        // null.
        assert axisChoice != null;

        String axisFieldInReport = null;

        switch (axisChoice)
        {
        case X:
            axisFieldInReport = "objectX";
            break;
        case Y:
            axisFieldInReport = "objectY";
            break;
        }

        List<CEditable> editableList = new ArrayList();

        CEntityDropDownImpl<Requirement> typeDropDown = new CEntityDropDownImpl<Requirement>();
        typeDropDown.setSelectableObjectType(Requirement.class);
        typeDropDown.setAllowedNullSelection(false);
        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        // The selection is written straight into the report's objectX or objectY property.
        typeDropDown.setModel(new PropertyModel(report, axisFieldInReport));

        List<Requirement> typeList = (List)requirementService.findAllActiveRequirements();

        // Requirements are listed in ascending order of their string representation.
        Collections.sort(typeList, new StringRepresentableAscComparator());
        typeDropDown.setAvailableValues(typeList);
        // Requirement names are shown as stored, without localisation.
        typeDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        // Prefills only a new report whose axis has no requirement yet, so editing an existing
        // report keeps its stored choice; the report must implement IBasicEntity.
        if (((IBasicEntity)report).isNew() && (new FieldAccessor(report).getPropertyValue(axisFieldInReport) == null))
        {
            Requirement mostUsedRequirement = requirementService.findMostUsedRequirement();
            ControlsHelper.prefill(typeDropDown, mostUsedRequirement);
        }
        typeDropDown.setLabelKey("qlf.portfolio.report.title.requirement");
        typeDropDown.setRequired(true);
        editableList.add(typeDropDown);

        // Only the X axis offers a choice between highest and lowest status first.
        if (axisChoice.equals(PortfolioAxis.X))
        {
            editableList.add(getSortingDropDown(report, Arrays.asList(PortfolioReportSortingType.HIGHEST,
                PortfolioReportSortingType.LOWEST), axisChoice));
        }

        return editableList;
    }

    /**
     * Requirement axes never offer organization selection.
     */
    @Override
    public boolean isSelectableObjectAllowsOrganizations(Object object)
    {
        return false;
    }

    /**
     * Requirement axes never offer category selection.
     */
    @Override
    public boolean isSelectableObjectAllowsCategories(Object object)
    {
        return false;
    }


    /**
     * Reports false for every type passed in.
     */
    @Override
    protected boolean processMaterialGroupFilter(IDomainObject type)
    {

        return false;
    }

    /**
     * Reports false for every type passed in.
     */
    @Override
    protected boolean processOrganizationFilter(IDomainObject type)
    {

        return false;
    }

    @Override
    public List<Object[]> getSuppliersAggregatedAxisDataBunch(final IDomainObject requirement, final IPortfolioReport report, final PortfolioAxis portfolioAxis)
    {

        // Approvals are first limited to those the current user may view under VIEWALL.
        DetachedCriteria approvalCriteria = DetachedCriteria.forClass(Approval.class);
        getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(approvalCriteria));
        // These joins are needed by the status subquery and by the supplier projections below.
        approvalCriteria.createAlias("statuses", "statuses");
        approvalCriteria.createAlias("supplier", "supplier");

        // Deleted approvals are left out.
        approvalCriteria.add(Restrictions.eq("deleteFlag", false));
        // The country join is added only when a region is set, so reports without a region cover
        // suppliers from every country.
        if (report.getRegion() != null)
        {
            approvalCriteria.createAlias("supplier.houseAddress.country", "qlfcountry");
            approvalCriteria.add(Restrictions.eq("qlfcountry.id", report.getRegion().getId()));
        }

        // The subquery selects the ids of the approval statuses belonging to the chosen
        // requirement, under the same view permission.
        DetachedCriteria statusesFromRequirement = DetachedCriteria.forClass(Requirement.class, "requirement");
        getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL, DetachedCriteriaUtil.getCriteria(statusesFromRequirement));
        statusesFromRequirement.add(Restrictions.eq("id", requirement.getId()));
        statusesFromRequirement.createCriteria("approvalStatuses").setProjection(Projections.id());

        // An approval matches when one of its statuses is in that set; an approval with two
        // matching statuses yields two rows.
        approvalCriteria.add(Subqueries.propertyIn("statuses.id", statusesFromRequirement));

        approvalCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        // Each row holds the supplier id at index 0, the status value at index 1, and then the
        // supplier key attributes added by the shared helper.
        String supplierPath = "supplier";
        ProjectionList projectionList = Projections.projectionList();
        projectionList.add(Projections.property(supplierPath + ".id"));
        projectionList.add(Projections.property("statuses.value"));
        addSupplierKeyAttributeProjection(supplierPath, projectionList);

        approvalCriteria.setProjection(projectionList);

        List<Object[]> resultRawList = hibernateTemplate.findByCriteria(approvalCriteria);

        // The sorting type applies only to the X axis; Y rows keep the order the query returned.
        final PortfolioReportSortingType sortingType = selectPortfolioReportSortingType(report, portfolioAxis);
        if (portfolioAxis == PortfolioAxis.X)
        {
            Collections.sort(resultRawList, new Comparator<Object[]>()
            {
                @Override
                public int compare(Object[] o1, Object[] o2)
                {
                    switch (sortingType)
                    {
                    case HIGHEST:
                        // HIGHEST puts the largest status order first, e.g. orders 1, 3, 2 become
                        // 3, 2, 1; the sort is stable, so rows with equal orders keep their query
                        // order.
                        return ((ApprovalStatusValue)o2[1]).getOrder() - ((ApprovalStatusValue)o1[1]).getOrder();
                    case LOWEST:
                        return ((ApprovalStatusValue)o1[1]).getOrder() - ((ApprovalStatusValue)o2[1]).getOrder();
                    default:
                        // Thrown only while comparing, so a list with fewer than two rows never
                        // reaches it.
                        throw new RuntimeException("unsupported sorting type: " + sortingType);
                    }
                }
            });
        }

        return resultRawList;
    }


	/**
	 * Returns the single processor held in the field, not a new one per call.
	 */
	@Override
	public IPortfolioChartProcessor getChartProcessor() {
		return chartProcessor;
	}

}
