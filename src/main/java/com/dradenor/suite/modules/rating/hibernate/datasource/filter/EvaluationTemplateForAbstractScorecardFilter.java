/*
 * Keeps scorecard rows for which some EvaluationTemplate points at the same questionnaire pointer
 * and has a title matching the filter value. A detached query over EvaluationTemplate joins
 * questionnairePointer and compares it with the outer root's history pointer. It then applies the
 * multilanguage title test and is wrapped in EXISTS.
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

public class EvaluationTemplateForAbstractScorecardFilter extends MultilanguagePropertyDataSourceFilter {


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

        DetachedCriteria scorecardCriteria = evaluationTemplateCriteria.createCriteria("questionnairePointer", "qpAlias");
        final String currentAlias = criteriaSpecificationProxy.getAlias();
        // The outer side is compared by its historyDescription pointer id, not its own id, because
        // the template references the pointer.
        scorecardCriteria.add(Restrictions.eqProperty("qpAlias.id", currentAlias + ".historyDescription.historizableObjectPointer.id"));
        evaluationTemplateCriteria.add(
                doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(evaluationTemplateCriteria),
                        "evaTemplate#title"));

        // Only the template id is projected, since EXISTS needs just one column.
        evaluationTemplateCriteria.setProjection(Projections.property("id"));

        return Subqueries.exists(evaluationTemplateCriteria);
    }
}
