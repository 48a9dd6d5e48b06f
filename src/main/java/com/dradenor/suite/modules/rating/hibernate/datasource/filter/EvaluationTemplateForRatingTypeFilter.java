/*
 * Keeps rating type rows that are the type of at least one EvaluationTemplate whose title matches
 * the filter value. A detached query over EvaluationTemplate joins its type and ties the type id
 * to the outer root id. It adds the multilanguage title test under the evaTemplate#title key and
 * is wrapped in EXISTS.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EvaluationTemplateForRatingTypeFilter extends MultilanguagePropertyDataSourceFilter {

    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecificationProxy) {
        // An unset property throws IllegalArgumentException carrying this message.
        Preconditions.checkArgument(property != null, "Property shouldn't be null!");
        return doCreateCriterion(hibernateTemplate, criteriaSpecificationProxy);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecificationProxy) {
        
        DetachedCriteria evaluationTemplateCriteria =
                DetachedCriteria.forClass(EvaluationTemplate.class, "templateAlias");
        
        DetachedCriteria typeReference = evaluationTemplateCriteria.createCriteria("type", "ratingTypeReferenceAlias");
        final String currentAlias = criteriaSpecificationProxy.getAlias();
        
        // Unlike the scorecard variant, this compares with the outer root's own id, because type
        // references the row directly.
        typeReference.add(Restrictions.eqProperty("ratingTypeReferenceAlias.id", currentAlias + ".id"));
        // The title test runs on the template criteria itself, so the title and type conditions
        // must hold for the same template.
        evaluationTemplateCriteria.add(
                doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(evaluationTemplateCriteria),
                        "evaTemplate#title"));

        evaluationTemplateCriteria.setProjection(Projections.property("id"));
        
        return Subqueries.exists(evaluationTemplateCriteria);
    }
}
