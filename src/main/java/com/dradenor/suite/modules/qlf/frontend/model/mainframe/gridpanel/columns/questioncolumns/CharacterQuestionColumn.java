package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.grid.column.QLFAnswerGridColumnUtil;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * It is responsible for showing answer to a question of type character in the
 * desired manner.
 * 
 */
@Configurable
public class CharacterQuestionColumn extends
		BaseQuestionColumn<IAbstractAnswer> {
	/**
	 * Constructor
	 * 
	 * @param question
	 *            - The question of type character.
	 */
	public CharacterQuestionColumn(final IAbstractQuestion question) {
		super(question);
	}

	/**
	 * Constructor
	 * 
	 * @param question
	 *            - The question of type character.
	 * @param entityName
	 *            The entity name.
	 */
	public CharacterQuestionColumn(final IAbstractQuestion question,
			final String entityName) {
		super(question, entityName);
	}

	@Override
	public String getProperty() {
		// The property key joins a fixed prefix with the question id, so each character question
		// gets its own key, e.g. id 42 gives "abstractQlfInquiry#characterAnswer42".
		return "abstractQlfInquiry#characterAnswer" + question.getId();
	}

	public Map<Long, Set<IAbstractAnswer>> prepareSpecificMap() {
		return QLFAnswerGridColumnUtil.prepareAnswers(hibernateTemplate,
				question);
	}

	@Override
	public Object transform(final Set<IAbstractAnswer> data) {
		// A null set yields a null cell rather than an evaluated representation; an empty set is
		// still passed on to the evaluator.
		if (data == null) {
			return null;
		}
		// Character answers use the base representation, and the result is escaped before it
		// reaches the grid.
		return escapeInvalidCharacters(answerColumnRepresentationEvaluator
				.evaluateBaseQuestionAnswerRepresentation(data));
	}

}
