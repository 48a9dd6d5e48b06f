/*
 * Number-answer variant of BaseQuestionFilter: it only names QLFNumberAnswer as the answer class,
 * and every criterion it yields comes from inherited code.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

public class NumberQuestionFilter extends BaseQuestionFilter {
    public NumberQuestionFilter(String property, Condition condition, Object value, IAbstractQuestion question) {
        super(property, condition, value, question);
    }


    public NumberQuestionFilter(IAbstractQuestion question) {
        super(question);
    }


    public NumberQuestionFilter(IAbstractQuestion question, String property) {
        super(question, property);
    }


    /**
     * The only override; the three constructors hand their arguments to BaseQuestionFilter
     * unchanged.
     */
    @Override
    public Class getQuestionAnswerClass() {
        return QLFNumberAnswer.class;
    }
}
