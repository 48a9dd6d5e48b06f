package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.grid.column.QLFAnswerGridColumnUtil;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * It is responsible for showing answer to a question of type Number in the
 * desired manner.
 * 
 */
@Configurable
public class NumberQuestionColumn extends BaseQuestionColumn<IAbstractAnswer> {

	/**
	 * Constructor
	 * 
	 * @param question
	 *            - The question of type Number.
	 */
	public NumberQuestionColumn(final QLFAbstractQuestion question) {
		super(question);
	}

	/**
	 * Constructor
	 * 
	 * @param question
	 *            - The question of type Number.
	 * @param entityName
	 *            The entity name.
	 */
	public NumberQuestionColumn(final QLFAbstractQuestion question,
			final String entityName) {
		super(question, entityName);
	}

	@Override
	public String getProperty() {
		// The numberAnswer prefix plus the question id makes the key, e.g. id 5 gives
		// "abstractQlfInquiry#numberAnswer5".
		return "abstractQlfInquiry#numberAnswer" + question.getId();
	}

	public Map<Long, Set<IAbstractAnswer>> prepareSpecificMap() {
		return QLFAnswerGridColumnUtil.prepareAnswers(hibernateTemplate,
				question);
	}

	@Override
	public Object transform(final Set<IAbstractAnswer> data) {
		// A null set gives a null cell.
		if (data == null) {
			return null;
		}
		// Numbers have their own representation method; the output is escaped like every other
		// column.
		return escapeInvalidCharacters(answerColumnRepresentationEvaluator
				.evaluateNumberQuestionAnswerRepresentation(data));
	}

}
