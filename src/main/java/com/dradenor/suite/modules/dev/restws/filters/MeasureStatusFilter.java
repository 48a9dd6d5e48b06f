/*
 * Filters outer rows by the status of their measures: an EXISTS subquery selects MctMeasure ids
 * whose project id equals the outer root's id and whose status meets the filter's condition and
 * value. createCriterion asserts that a property is present and calls doCreateCriterion, which
 * joins the project, adds the id correlation, projects the id and adds the status test. The filter
 * value goes to CriterionFactory unchanged.
 */
package com.dradenor.suite.modules.dev.restws.filters;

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

public class MeasureStatusFilter extends PropertyHibernateDataSourceFilter {

    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {
        // Only enforced with assertions enabled; the property is not read later, since "status" is
        // fixed.
        assert property != null;
        return doCreateCriterion(hibernateTemplate, criteria);
    }

    protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {
        DetachedCriteria subCriteria = DetachedCriteria.forClass(MctMeasure.class, "measureCr");
        subCriteria.createCriteria("project","projectCr");
        // Correlation on project id: each outer row is matched only against its own measures.
        subCriteria.add(Restrictions.eqProperty("projectCr"+".id",criteria.getAlias()+".id"));
        subCriteria.setProjection(Projections.id());
        // Holds a single criterion, so the OR has no effect beyond that one test.
        Junction disjunction = Restrictions.disjunction();
        disjunction.add(CriterionFactory.createCriterion("status",this.getCondition(), this.getValue()));
        subCriteria.add(disjunction);
        return Subqueries.exists(subCriteria);
    }
}
