/*
 * Turns a report's filter settings into a Hibernate criteria query and runs it through the
 * injected template, returning the ids of active, non-deleted classifications of the report's
 * type. Two report kinds are read; for the portfolio kind the category and organization filters
 * apply only when the type's matching scope is not NONE. getCriteria builds the query step by
 * step, joining the type, an optional result class, the supplier's country, categories and
 * organizations, each only when its filter value is present.
 */
package com.dradenor.suite.modules.cla.report.services;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.cla.domain.ClaClass;
import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaClassificationStatus;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.cla.report.domain.ClaPortfolioReport;
import com.dradenor.suite.modules.cla.report.domain.ClaReport;
import com.dradenor.suite.modules.cla.report.domain.IClaReport;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;

import java.util.Collection;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class ClaClassificationReportHelperImpl implements ClaClassificationReportHelper {

    /**
     * Injected by Spring; the lookup fails if it is missing.
     */
    @Autowired
    private HibernateTemplate template;

    @Override
    public Collection<Long> getClassificationsForClaReport(IClaReport report) {

        ClaType type = null;
        Region region = null;
        MaterialGroup category = null;
        Organization organization = null;
        boolean includeCategoryChildren = false;
        boolean includeOrganizationChildren = false;

        // A report of any other kind leaves type null, and getCriteria then throws a
        // NullPointerException at claType.getId().
        if (report instanceof ClaReport) {
            final ClaReport claReport = (ClaReport) report;
            type = claReport.getType();
            region = claReport.getRegion();
            category = claReport.getMaterialGroup();
            includeCategoryChildren = claReport.isIncludeMaterialGroupChildren();
            organization = claReport.getOrganization();
            includeOrganizationChildren = claReport.isIncludeOrganizationChildren();
        }
        else if (report instanceof ClaPortfolioReport) {
            final ClaPortfolioReport portfolioReport = (ClaPortfolioReport) report;
            type = portfolioReport.getType();
            region = portfolioReport.getRegion();
            // A portfolio report without a type throws a NullPointerException here.
            if (!type.getCategoryScope().equals(Multiplicity.NONE)) {

                category = portfolioReport.getMaterialGroup();
                includeCategoryChildren = portfolioReport.isIncludeMaterialGroupChildren();
            }
            if (!type.getOrganizationScope().equals(Multiplicity.NONE)) {

                organization = portfolioReport.getOrganization();
                includeOrganizationChildren = portfolioReport.isIncludeOrganizationChildren();
            }
        }

        // No class is passed, so the query is not narrowed by classification result.
        final DetachedCriteria criteria = this.getCriteria(type, null, region, category, includeCategoryChildren, organization, includeOrganizationChildren);
        // The cast is unchecked; the id projection makes each element an id.
        return (Collection<Long>) template.findByCriteria(criteria);
    }


    /**
     * Builds, without running, a query for classification ids; claType must not be null, and a
     * null class, region, material group or organization leaves that filter out.
     */
    protected DetachedCriteria getCriteria(
            final ClaType claType,
            final ClaClass claClass,
            final Region region,
            final MaterialGroup materialGroup,
            final boolean includeMaterialGroupChildren,
            final Organization organization,
            final boolean includeOrganizationChildren)
    {
        // Create a criteria based query
        final DetachedCriteria criteria = DetachedCriteria.forClass(ClaClassification.class);

        // We want to return only a list of distinct ids
        criteria.setProjection(Projections.groupProperty("id"));

        criteria.createAlias("type", "type");
        // Joins the type so that only classifications of the given type are kept.
        criteria.add(Restrictions.eq("type.id", claType.getId()));

        //ADD CLASSIFICATION RESULT
        if (claClass != null) {
            // The unclassified class is matched by its icon instead of its id, so any result class
            // with that icon matches; every other class must match by id.
            if (ClaClassIcon.NOT_CLASSIFIED == claClass.getClassIcon()) {
                criteria.createAlias("result", "result");
                criteria.createAlias("result.resultClass", "resultClass");
                criteria.add(Restrictions.eq("resultClass.classIcon", ClaClassIcon.NOT_CLASSIFIED));
            }
            else {
                criteria.createAlias("result", "result");
                criteria.createAlias("result.resultClass", "resultClass");
                criteria.add(Restrictions.eq("resultClass.id", claClass.getId()));
            }
        }

        criteria.add(Restrictions.eq("status", ClaClassificationStatus.ACTIVE));
        // ne compiles to a SQL not-equal test, so rows whose deleteFlag is null are dropped along
        // with those set to true.
        criteria.add(Restrictions.ne("deleteFlag", true));

        if (region != null) {
            //Add Region Filter
            criteria.createAlias("supplier", "supplier");
            // The region is matched against the country of the supplier's house address, so a
            // region object whose id is a country id is expected.
            criteria.createAlias("supplier.houseAddress.country", "country");
            criteria.add(Restrictions.eq("country.id", region.getId()));
        }

        if (materialGroup != null) {
            CriteriaUtil.createIfNotAlreadyCreated(criteria, "categories", "categories");
            if (includeMaterialGroupChildren) {

                // The subquery selects only the direct children whose parentId equals the group
                // id, one level down, not grandchildren.
                DetachedCriteria hChildCategoryCriteria = DetachedCriteria.forEntityName("HMaterialGroup")
                        .add(Restrictions.eq("parentId", materialGroup.getId()))
                        .setProjection(Projections.property("id"));

                // A classification matches when any of its categories is the group itself or one
                // of those children.
                criteria.add(Restrictions.or(
                        Restrictions.eq("categories.id", materialGroup.getId()),
                        Subqueries.propertyIn("categories.id", hChildCategoryCriteria)));
            }
            else {
                criteria.add(Restrictions.eq("categories.id", materialGroup.getId()));
            }
        }

        if (organization != null) {
            CriteriaUtil.createIfNotAlreadyCreated(criteria, "organizations", "organizations");
            if (includeOrganizationChildren) {

                // Same one-level rule as for categories: only organizations whose parentId is the
                // given id are added.
                DetachedCriteria hChildOrganizationCriteria = DetachedCriteria.forEntityName("HOrganization")
                        .add(Restrictions.eq("parentId", organization.getId()))
                        .setProjection(Projections.property("id"));

                criteria.add(Restrictions.or(
                        Restrictions.eq("organizations.id", organization.getId()),
                        Subqueries.propertyIn("organizations.id", hChildOrganizationCriteria)));
            }
            else {
                criteria.add(Restrictions.eq("organizations.id", organization.getId()));
            }
        }

        // We need to make sure that only distinct (based on pk) objects
        // are loaded if a join is written by hand (like we do for category
        // and organization)
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        // Protected so subclasses can reuse or extend the query before running it.
        return criteria;
    }

}
