/*
 * Shared base for portfolio report modules, giving them Hibernate criteria helpers for the data
 * query and Wicket drop-downs for the settings form. Supplier key-attribute projections are
 * appended to a caller's ProjectionList, as plain or group-by columns, from the Supplier entity's
 * metadata. getPermittedSupplierCriteria yields a criteria of supplier ids the current user may
 * view, and processReportFilters narrows a caller's classification criteria by the report's
 * material group and organization. The drop-down builders bind to the report's X or Y aggregation
 * or sorting property and preselect a value; the select methods read those settings back per axis.
 */
package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.criteria.CriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.DetachedCriteriaUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.translation.provider.TranslationProvider;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IMAttribute;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReportModuleData;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportSortingType;
import com.dradenor.suite.modules.report.domain.portfolio.AbstractPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;

import java.util.List;

import javax.annotation.Resource;

import org.apache.wicket.model.PropertyModel;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public abstract class AbstractPortfolioReportModuleData implements IPortfolioReportModuleData {

    /**
     * Read through getPermissionService rather than directly, so an override of that getter
     * changes the service used in getPermittedSupplierCriteria.
     */
    @Resource(name = "permissionService")
    private PermissionService permissionService;

    @Autowired
    protected HibernateTemplate hibernateTemplate;

    @Resource(name = "translationProvider")
    protected TranslationProvider translationProvider;

    /**
     * Adds projection for specified supplier.
     *
     * @param supplierPath
     *            Supplier collection name
     * @param projectionList
     *            Projection list to be changed
     */
    protected void addSupplierKeyAttributeProjection(String supplierPath, ProjectionList projectionList) {
        // Key attributes come from static metadata for the Supplier class, and each adds one
        // projection named "path.attribute". For example, path "suppliers" with key attributes "a"
        // and "b" adds "suppliers.a" then "suppliers.b", so result columns follow the order of
        // getKeyAttributes.
        IEntity supplierEntity = MetadataUtil.getStaticEntityByClassName(Supplier.class.getName());
        List<IMAttribute> keyAttributes = supplierEntity.getKeyAttributes();
        for (IMAttribute supplierKeyAttribute : keyAttributes) {
            projectionList.add(Projections.property(supplierPath + "." + supplierKeyAttribute.getName()));
        }
    }

    /**
     * Adds group projection for specified supplier.
     *
     * @param supplierPath
     *            Supplier collection name
     * @param projectionList
     *            Projection list to be changed
     */
    protected void addSupplierKeyAttributeProjectionGroup(String supplierPath, ProjectionList projectionList) {
        // Same columns as addSupplierKeyAttributeProjection but as group-by projections, so they
        // also become GROUP BY terms of an aggregating query; keep both methods in step if the key
        // columns change.
        IEntity supplierEntity = MetadataUtil.getStaticEntityByClassName(Supplier.class.getName());
        List<IMAttribute> keyAttributes = supplierEntity.getKeyAttributes();
        for (IMAttribute supplierKeyAttribute : keyAttributes) {
            projectionList.add(Projections.groupProperty(supplierPath + "." + supplierKeyAttribute.getName()));

        }
    }

    /**
     * Gets permitted supplier detached criteria.
     *
     * @return The detached criteria
     */
    protected DetachedCriteria getPermittedSupplierCriteria() {
        // The entity name is taken from metadata for Supplier, so the criteria targets whatever
        // entity the metadata maps that class to.
        CriteriaBuilder criteriaBuilderSup = new CriteriaBuilder(hibernateTemplate);
        criteriaBuilderSup.setEntityName(MetadataUtil.getStaticEntityByClass(Supplier.class).getName());
        // Permission restrictions for VIEWALL and the current user are applied to the criteria
        // underneath this detached criteria before the projection is set.
        DetachedCriteria supplierCriteria = criteriaBuilderSup.createCustomDetachedCriteria();
        // add permissions criteria
        getPermissionService().applyCriteria(CurrentUser.get(), PermissionLevel.VIEWALL,
                DetachedCriteriaUtil.getCriteria(supplierCriteria));
        // Distinct roots plus an id-only projection leave a list of permitted supplier ids,
        // suitable for use as a subquery in another criteria.
        supplierCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        supplierCriteria.setProjection(Projections.id());
        return supplierCriteria;
    }

    protected abstract boolean processMaterialGroupFilter(IDomainObject domainObject);

    protected abstract boolean processOrganizationFilter(IDomainObject domainObject);

    /**
     * Restricts the classification criteria by the report's material group and organization, optionally
     * including their direct children.
     */

    @SuppressWarnings("unchecked")
    protected void processReportFilters(IPortfolioReport report, DetachedCriteria classificationCriteria,
            String categoriesCollectionName, String organizationsCollectionName, boolean processMaterialGroupFilter,
            boolean processOrganizationFilter) {
        // material group care
        if (processMaterialGroupFilter && report.getMaterialGroup() != null) {
            // The aliases "categories" and "organizations" are fixed names, so this method is
            // meant to run once per criteria object; a second call would try to create the same
            // alias again.
            classificationCriteria.createAlias(categoriesCollectionName, "categories");
            if (report.isIncludeMaterialGroupChildren()) {

                // Selects ids of HMaterialGroup rows whose parentId is the chosen group, so only
                // direct children match. For group 10 with children 11 and 12, and 13 under 11,
                // the filter accepts categories 10, 11 and 12 but not 13.
                final DetachedCriteria hChildCategoryCriteria = DetachedCriteria.forEntityName("HMaterialGroup").add(
                        Restrictions.eq("parentId", report.getMaterialGroup().getId())).setProjection(
                        Projections.property("id"));

                // The OR keeps the selected group itself alongside its children; without the eq
                // term only the children would match.
                classificationCriteria.add(Restrictions.or(Restrictions.eq("categories.id", report.getMaterialGroup()
                        .getId()), Subqueries.propertyIn("categories.id", hChildCategoryCriteria)));
            } else {
                // Without the children option only the exact material group id matches.
                classificationCriteria.add(Restrictions.eq("categories.id", report.getMaterialGroup().getId()));
            }

        }

        // organization care
        if (processOrganizationFilter && report.getOrganization() != null) {
            // Added as a separate restriction, so when both filters apply the organization
            // condition is ANDed with the material group condition.
            classificationCriteria.createAlias(organizationsCollectionName, "organizations");
            if (report.isIncludeOrganizationChildren()) {
                // Same one-level child lookup as for material groups, against HOrganization rows
                // whose parentId is the chosen organization.
                final DetachedCriteria hChildOrganizationCriteria = DetachedCriteria.forEntityName("HOrganization")
                        .add(Restrictions.eq("parentId", report.getOrganization().getId())).setProjection(
                                Projections.property("id"));
                classificationCriteria.add(Restrictions.or(Restrictions.eq("organizations.id", report.getOrganization()
                        .getId()), Subqueries.propertyIn("organizations.id", hChildOrganizationCriteria)));
            } else {
                classificationCriteria.add(Restrictions.eq("organizations.id", report.getOrganization().getId()));
            }
        }
    }

    /**
     * Gets aggregation drop down.
     *
     * @param report
     *            To be rendered
     * @return The drop down to choose from
     */
    protected CEditable getAggregationDropDown(IReportDefinition report,
            List<PortfolioReportAggregationType> aggregationTypes, IPortfolioReport.PortfolioAxis axisChoice) {
        // Null selection is disabled, so the drop-down always carries one of the offered
        // aggregation types.
        CDropDown<PortfolioReportAggregationType> aggregationDropDown = new CDropDownImpl<PortfolioReportAggregationType>();
        aggregationDropDown.setAllowedNullSelection(false);
        String property;
        PortfolioReportAggregationType aggregationType;
        // The axis picks both the bound property name and the current value; any axis other than Y
        // falls back to the X property.
        switch (axisChoice) {
        case X:
            property = "aggregationX";
            // The report must be an AbstractPortfolioReport, otherwise this cast throws
            // ClassCastException.
            aggregationType = ((AbstractPortfolioReport) report).getAggregationX();
            break;
        case Y:
            property = "aggregationY";
            aggregationType = ((AbstractPortfolioReport) report).getAggregationY();
            break;
        default:
            property = "aggregationX";
            aggregationType = ((AbstractPortfolioReport) report).getAggregationX();
            break;
        }
        // PropertyModel binds by property name, so the report needs readable and writable
        // aggregationX and aggregationY properties.
        aggregationDropDown.setModel(new PropertyModel<PortfolioReportAggregationType>(report, property));
        aggregationDropDown.setAvailableValues(aggregationTypes);
        // When the report has no value yet, the first offered type is used and written back
        // through the model; aggregationTypes must then be non-empty or get(0) throws
        // IndexOutOfBoundsException.
        aggregationType = ((aggregationType == null) ? aggregationTypes.get(0) : aggregationType);
        aggregationDropDown.setObjectToModel(aggregationType);
        // The type values are displayed as they are, not run through localization.
        aggregationDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        aggregationDropDown.setLabelKey("portfolio.report.title.aggregation");
        return aggregationDropDown;
    }

    /**
     * Gets sorting drop down.
     *
     * @param report
     *            To be rendered
     * @return The drop down to choose from
     */
    protected CEditable getSortingDropDown(IReportDefinition report, List<PortfolioReportSortingType> sortingTypes,
            IPortfolioReport.PortfolioAxis axisChoice) {
        // Mirrors getAggregationDropDown for sorting: null selection disabled, property chosen by
        // axis with X as the fallback.
        CDropDown<PortfolioReportSortingType> sortingDropDown = new CDropDownImpl<PortfolioReportSortingType>();
        sortingDropDown.setAllowedNullSelection(false);
        String property;
        PortfolioReportSortingType sortingType;
        switch (axisChoice) {
        case X:
            property = "sortingX";
            // Like the aggregation drop-down, this needs the report to be an
            // AbstractPortfolioReport.
            sortingType = ((AbstractPortfolioReport) report).getSortingX();
            break;
        case Y:
            property = "sortingY";
            sortingType = ((AbstractPortfolioReport) report).getSortingY();
            break;
        default:
            property = "sortingX";
            sortingType = ((AbstractPortfolioReport) report).getSortingX();
            break;
        }
        sortingDropDown.setModel(new PropertyModel<PortfolioReportSortingType>(report, property));
        sortingDropDown.setAvailableValues(sortingTypes);
        // An unset sorting becomes the first offered type, so sortingTypes must be non-empty when
        // the report has none.
        sortingType = ((sortingType == null) ? sortingTypes.get(0) : sortingType);
        sortingDropDown.setObjectToModel(sortingType);
        sortingDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        sortingDropDown.setLabelKey("portfolio.report.title.sorting");
        return sortingDropDown;
    }

    /**
     * Select portfolio report aggregation type.
     *
     * @param report
     *            The report to be processed
     * @param axisChoice
     *            The axis
     * @return The aggregation type for the proper axis
     */
    protected PortfolioReportAggregationType selectPortfolioReportAggregationType(IPortfolioReport report,
            IPortfolioReport.PortfolioAxis axisChoice) {
        // Comparing from the X constant keeps a null axis from throwing; a null axis, like Y,
        // returns the Y aggregation.
        if (IPortfolioReport.PortfolioAxis.X.equals(axisChoice)) {
            return report.getAggregationX();
        } else {
            return report.getAggregationY();
        }
    }

    /**
     * Select portfolio report sorting type.
     *
     * @param report
     *            The report to be processed
     * @param axisChoice
     *            The axis
     * @return The sorting type for the X axis, otherwise null
     */
    protected PortfolioReportSortingType selectPortfolioReportSortingType(IPortfolioReport report,
            IPortfolioReport.PortfolioAxis axisChoice) {
        // Only the X axis yields a sorting type here; Y or a null axis returns null, so callers
        // must handle a missing sorting.
        if (IPortfolioReport.PortfolioAxis.X.equals(axisChoice)) {
            return report.getSortingX();
        } else {
            return null;
        }
    }

    /**
     * Gets permission service.
     *
     * @return The permission service
     */
    protected PermissionService getPermissionService() {
        return permissionService;
    }
}
