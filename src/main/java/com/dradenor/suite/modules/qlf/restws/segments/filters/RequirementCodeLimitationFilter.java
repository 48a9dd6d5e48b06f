/*
 * Data-source filter on the requirement#code property that keeps only requirements referenced by
 * at least one approval status. createCriterion builds a detached subquery that joins Approval to
 * statuses to requirement. It ties that subquery to the outer query's alias and returns it as an
 * EXISTS condition.
 */
package com.dradenor.suite.modules.qlf.restws.segments.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * The Class RequirementCodeLimitationFilter.
 */
public class RequirementCodeLimitationFilter extends PropertyHibernateDataSourceFilter {

    @Override
    public String getProperty() {
        return "requirement#code";
    }

    public Criterion createCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {

        final DetachedCriteria subQueryCriteria = DetachedCriteria.forClass(Approval.class, "appReq");
        final DetachedCriteria statusesCriteria = subQueryCriteria.createCriteria("statuses", "statuses");
        final DetachedCriteria requirementCriteria = statusesCriteria.createCriteria("requirement", "requirement");
        // Ties the subquery to the outer row: the joined requirement must have the same id as the
        // entity under the outer criteria's alias. With alias r, this yields requirement.id =
        // r.id.
        requirementCriteria.add(Restrictions.eqProperty("id", criteria.getAlias() + ".id"));
        // The subquery projects only the approval id, because EXISTS needs nothing more.
        subQueryCriteria.setProjection(Projections.id());
        return Subqueries.exists(subQueryCriteria);
    }
}
