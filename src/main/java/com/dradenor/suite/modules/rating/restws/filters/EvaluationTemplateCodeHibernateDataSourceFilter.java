/*
 * Narrows a query to rows whose inquiryType equals the type of some EvaluationTemplate whose code
 * meets the filter's condition and value. The template match runs as a detached subquery inside
 * the outer criteria.
 */
package com.dradenor.suite.modules.rating.restws.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EvaluationTemplateCodeHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    @Override
    protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecificationProxy) {
        DetachedCriteria inquiryTypeCriteria = DetachedCriteria.forClass(EvaluationTemplate.class, "evaTemplate");
        // The path is built from the subquery alias, giving evaTemplate.code, and the condition
        // and value come from the inherited property filter settings.
        inquiryTypeCriteria.add(CriterionFactory.createCriterion(inquiryTypeCriteria.getAlias() + "." + "code", getCondition(), getValue()));
        inquiryTypeCriteria.setProjection(Projections.property("type"));

        // With propertyIn, every matching template adds its type to the accepted set; if no
        // template matches, the subquery is empty and no outer row passes.
        return Subqueries.propertyIn("inquiryType", inquiryTypeCriteria);
    }
}
