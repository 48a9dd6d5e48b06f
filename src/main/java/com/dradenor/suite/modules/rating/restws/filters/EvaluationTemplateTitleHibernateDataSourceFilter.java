/*
 * Narrows a query to rows whose inquiryType equals the type of some EvaluationTemplate whose
 * multilanguage title matches the filter. It uses the same subquery shape as the code filter, but
 * with a title criterion.
 */
package com.dradenor.suite.modules.rating.restws.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EvaluationTemplateTitleHibernateDataSourceFilter extends MultilanguagePropertyDataSourceFilter {

    @Override
    protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecificationProxy) {
        DetachedCriteria inquiryTypeCriteria = DetachedCriteria.forClass(EvaluationTemplate.class, "evaTemplate");
        // The inherited helper builds the title criterion from the subquery wrapped in a
        // DetachedCriteriaProxy; the path evaTemplate#title relies on the alias declared just
        // above, so the two names must stay in step.
        inquiryTypeCriteria.add(doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(inquiryTypeCriteria), "evaTemplate#title"));
        inquiryTypeCriteria.setProjection(Projections.property("type"));

        // The projected type of each matching template is compared with the outer row's
        // inquiryType.
        return Subqueries.propertyIn("inquiryType", inquiryTypeCriteria);
    }
}
