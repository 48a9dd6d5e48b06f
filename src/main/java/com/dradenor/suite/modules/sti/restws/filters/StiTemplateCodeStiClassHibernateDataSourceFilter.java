/*
 * Restricts a query to records whose stiType equals the type of some StiTemplate whose code meets
 * this filter's condition and value. It builds a detached subquery over StiTemplate, projects each
 * matching template's type, and returns an IN criterion that ties the outer stiType to that
 * subquery.
 */
package com.dradenor.suite.modules.sti.restws.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 *
 * Filter values by STI template code.
 */
public class StiTemplateCodeStiClassHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {


    @Override
    protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {

        final DetachedCriteria stiCriteria = DetachedCriteria.forClass(StiTemplate.class, "stiTemplate");
        // The property is qualified with the subquery alias, giving stiTemplate.code, so the
        // condition binds to the template rather than to the outer entity.
        stiCriteria.add(CriterionFactory.createCriterion(stiCriteria.getAlias() + ".code", getCondition(), getValue()));
        stiCriteria.setProjection(Projections.property("type"));
        return Subqueries.propertyIn("stiType", stiCriteria);
    }
}
