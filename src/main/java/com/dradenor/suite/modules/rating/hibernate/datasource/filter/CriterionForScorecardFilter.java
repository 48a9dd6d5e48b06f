/*
 * Restricts the outer query to rows that have a question reference whose pointed-to criterion has
 * a name matching the filter value. Joins to questionReferences and questionPointer are added to
 * the outer criteria. A detached subquery over Criterion is then tied to that pointer and wrapped
 * in EXISTS. createCriterion only checks that property is set before building this.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class CriterionForScorecardFilter extends MultilanguagePropertyDataSourceFilter {

    public CriterionForScorecardFilter() {
    }

    public CriterionForScorecardFilter(String property, Condition condition, Object value) {
        super(property, condition, value);
    }

    @Override
    public Criterion createCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecificationProxy) {
        // Fails with a NullPointerException when property is unset, before any join is added to
        // the outer query.
        Preconditions.checkNotNull(super.property);
        return doCreateCriterion(hibernateTemplate, criteriaSpecificationProxy);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate,
                                          CriteriaSpecificationProxy criteriaSpecificationProxy) {
        DetachedCriteria questionCriteria =
                DetachedCriteria.forClass(com.dradenor.suite.modules.rating.domain.criteria.Criterion.class, "question");
        questionCriteria.add(
                super.doCreateMultilanguageStringCriterion(hibernateTemplate,
                        new DetachedCriteriaProxy(questionCriteria),
                        "criterion#name"));

        // These joins go onto the outer query itself, not the subquery. The reference's
        // questionnaire must be the outer root row, and the pointer alias created here is what the
        // subquery refers to below.
        CriteriaSpecificationProxy referencesForQuestionAlias =
                criteriaSpecificationProxy.createCriteria("questionReferences", "referencesForQuestionAlias");
        referencesForQuestionAlias.add(Restrictions.eqProperty("referencesForQuestionAlias.questionnaire.id",
                criteriaSpecificationProxy.getAlias() + ".id"));
        referencesForQuestionAlias.createCriteria("questionPointer", "pointer");
        questionCriteria.add(
                Restrictions.eqProperty("question.historyDescription.historizableObjectPointer.id", "pointer.id"));
        // Projecting only the id keeps the EXISTS subquery to a single column.
        questionCriteria.setProjection(Projections.id());
        return Subqueries.exists(questionCriteria);
    }
}
