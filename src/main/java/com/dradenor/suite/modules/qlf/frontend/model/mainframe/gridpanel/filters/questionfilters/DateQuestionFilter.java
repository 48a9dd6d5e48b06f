/*
 * Answer filter for questions whose answers are stored as QLFDateAnswer; all query building comes
 * from BaseQuestionFilter, which tests the answer property.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFDateAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

public class DateQuestionFilter extends BaseQuestionFilter {
	public DateQuestionFilter(String property, Condition condition, Object value, IAbstractQuestion question) {
		super(property, condition, value, question);
	}

	public DateQuestionFilter(IAbstractQuestion question) {
		super(question);
	}

	public DateQuestionFilter(IAbstractQuestion question, String property) {
		super(question, property);
	}

	/**
	 * Makes the base subquery select QLFDateAnswer rows.
	 */
	@Override
	public Class getQuestionAnswerClass() {
		return QLFDateAnswer.class;
	}
}
