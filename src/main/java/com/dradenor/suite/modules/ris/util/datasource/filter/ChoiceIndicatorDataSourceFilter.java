/*
 * Matches assessments where the indicator was answered with a possible answer whose code equals
 * the code of the filter value.
 */
package com.dradenor.suite.modules.ris.util.datasource.filter;

import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

class ChoiceIndicatorDataSourceFilter extends
        AbstractIndicatorDataSourceFilter {

    @Override
    protected Class<ChoiceAnswer> getAnswerClass() {
        return ChoiceAnswer.class;
    }

    @Override
    protected void addAnswerValueRestriction(
            final HibernateTemplate template,
            final DetachedCriteria answerDetachedCriteria) {
        // Joins the chosen PossibleAnswer under the alias risPA so that it can be compared by code
        // instead of by identity.
        answerDetachedCriteria.createAlias("answer", "risPA");
        // A null value throws NullPointerException here, since getCode is called on it.
        answerDetachedCriteria.add(Restrictions.eq(
                "risPA.code", this.getValue().getCode()));
    }

    @Override
    public PossibleAnswer getValue() {
        // The cast throws ClassCastException if the value set on the filter is not a
        // PossibleAnswer.
        return (PossibleAnswer) super.getValue();
    }
}
