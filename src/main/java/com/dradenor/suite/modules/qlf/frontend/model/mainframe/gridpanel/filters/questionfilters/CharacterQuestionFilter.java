/*
 * Answer filter for questions whose answers are stored as QLFCharacterAnswer; all query building
 * comes from BaseQuestionFilter, which tests the answer property.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters.questionfilters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFCharacterAnswer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

public class CharacterQuestionFilter extends BaseQuestionFilter {
	public CharacterQuestionFilter(String property, Condition condition, Object value, IAbstractQuestion question) {
		super(property, condition, value, question);
	}

	public CharacterQuestionFilter(IAbstractQuestion question) {
		super(question);
	}

	public CharacterQuestionFilter(IAbstractQuestion question, String property) {
		super(question, property);
	}

	/**
	 * Makes the base subquery select QLFCharacterAnswer rows.
	 */
	@Override
	public Class getQuestionAnswerClass() {
		return QLFCharacterAnswer.class;
	}
}
