/*
 * Keeps a project row only when one of its measures has a name or code that matches the filter's
 * condition and value. It does this with an EXISTS subquery over MctMeasure, joined to project and
 * correlated with the outer query's alias.
 */
package com.dradenor.suite.modules.meacontrolling.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class MeasureForProjectFilter extends PropertyHibernateDataSourceFilter {

    /**
     * Overrides the public entry point to check the property, then builds the criterion directly.
     */
    @Override
    public Criterion createCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
        // The assert runs only when the JVM has assertions enabled.
        assert property != null;
        return doCreateCriterion(template, criteria);
    }

    @Override
    protected Criterion doCreateCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
        DetachedCriteria measuresCriteria = DetachedCriteria.forClass(MctMeasure.class, "measureCr");
        // Joins each measure to its project under the alias projectCr, so the next line can
        // compare ids.
        measuresCriteria.createCriteria("project", "projectCr");
        // Ties the subquery to the outer row: only measures of that project are considered.
        measuresCriteria.add(Restrictions.eqProperty("projectCr.id", criteria.getAlias() + ".id"));
        // Selects the id, which is all EXISTS needs.
        measuresCriteria.setProjection(Projections.id());

        Junction or = Restrictions.disjunction();
        // Name and code are tested with the same condition and value, ORed, so either one matching
        // is enough.
        or.add(CriterionFactory.createCriterion("name", getCondition(), getValue()));
        or.add(CriterionFactory.createCriterion("code", getCondition(), getValue()));
        measuresCriteria.add(or);

        // Example: a project with measures coded A1 and B2 matches a filter that equals B2.
        return Subqueries.exists(measuresCriteria);
    }
}
