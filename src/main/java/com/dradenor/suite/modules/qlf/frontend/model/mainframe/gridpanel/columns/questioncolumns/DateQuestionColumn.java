package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.grid.column.QLFAnswerGridColumnUtil;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * It is responsible for showing answer to a question of type Date in the
 * desired manner.
 * 
 */
@Configurable
public class DateQuestionColumn extends BaseQuestionColumn<IAbstractAnswer> {
	/**
	 * Constructor
	 * 
	 * @param question
	 *            - The question of type Date.
	 */
	public DateQuestionColumn(final IAbstractQuestion question) {
		super(question);
	}

	/**
	 * Constructor
	 * 
	 * @param question
	 *            - The question of type Date.
	 * @param entityName
	 *            The entity name.
	 */
	public DateQuestionColumn(final IAbstractQuestion question,
			final String entityName) {
		super(question, entityName);
	}

	@Override
	public String getProperty() {
		// The dateAnswer prefix plus the question id keeps this key apart from the other answer
		// columns of the same question.
		return "abstractQlfInquiry#dateAnswer" + question.getId();
	}

	public Map<Long, Set<IAbstractAnswer>> prepareSpecificMap() {
		return QLFAnswerGridColumnUtil.prepareAnswers(hibernateTemplate,
				question);
	}

	@Override
	public Object transform(final Set<IAbstractAnswer> data) {
		// A null set gives a null cell instead of calling the evaluator.
		if (data == null) {
			return null;
		}
		// Dates share the base representation used by character questions, and are escaped like
		// every other column.
		return escapeInvalidCharacters(answerColumnRepresentationEvaluator
				.evaluateBaseQuestionAnswerRepresentation(data));
	}
}
