/*
 * Matches assessments whose calculated answer for the indicator satisfies the filter's condition
 * and value.
 */
package com.dradenor.suite.modules.ris.util.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.CalculatedAnswer;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate3.HibernateTemplate;

class CalculatedIndicatorDataSourceFilter extends
        AbstractIndicatorDataSourceFilter {

    @Override
    protected Class<CalculatedAnswer> getAnswerClass() {
        return CalculatedAnswer.class;
    }

    @Override
    protected void addAnswerValueRestriction(
            final HibernateTemplate template,
            final DetachedCriteria answerDetachedCriteria) {
    	
        // CriterionFactory applies the configured condition to the answer property of
        // CalculatedAnswer.
        answerDetachedCriteria.add(CriterionFactory.createCriterion("answer", getCondition(), getValue()));
    }
}
