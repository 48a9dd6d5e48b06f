/*
 * Matches assessments whose numeric answer for the indicator satisfies the filter's condition and
 * value.
 */
package com.dradenor.suite.modules.ris.util.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.NumberAnswer;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate3.HibernateTemplate;

class NumberIndicatorDataSourceFilter extends AbstractIndicatorDataSourceFilter {

    @Override
    protected Class<NumberAnswer> getAnswerClass() {
        return NumberAnswer.class;
    }

    @Override
    protected void addAnswerValueRestriction(final HibernateTemplate template, final DetachedCriteria answerDetachedCriteria) {
        // The same CriterionFactory test as the calculated filter, applied to the answer property
        // of NumberAnswer.
        answerDetachedCriteria.add(CriterionFactory.createCriterion("answer", getCondition(), getValue()));
    }
}
