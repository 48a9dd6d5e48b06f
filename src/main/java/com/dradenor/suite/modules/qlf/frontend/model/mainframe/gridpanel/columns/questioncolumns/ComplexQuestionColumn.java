package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.grid.column.QLFAnswerGridColumnUtil;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * An instance of this class will present the answer of a complex question in
 * the desired format.
 * 
 */
@Configurable
public class ComplexQuestionColumn extends
		BaseQuestionColumn<IAbstractAnswer> {

	/**
	 * Constructor of this class.
	 * 
	 * @param question
	 *            The question whose answer is to be shown in the form of a
	 *            column.
	 */
	public ComplexQuestionColumn(final IAbstractQuestion question) {
		super(question);
	}

	/**
	 * Constructor of this class.
	 * 
	 * @param question
	 *            The question whose answer is to be shown in the form of a
	 *            column.
	 * @param entityName
	 *            The entity name.
	 */
	public ComplexQuestionColumn(final IAbstractQuestion question,
			final String entityName) {
		super(question, entityName);
	}

	@Override
	public String getProperty() {
		// Uses the complexAnswer prefix, so the key stays distinct from other answer types for the
		// same question id, e.g. id 7 gives "abstractQlfInquiry#complexAnswer7".
		return "abstractQlfInquiry#complexAnswer" + question.getId();
	}

	public Map<Long, Set<IAbstractAnswer>> prepareSpecificMap() {
		return QLFAnswerGridColumnUtil.prepareAnswers(hibernateTemplate,
				question);
	}

	@Override
	public Object transform(final Set<IAbstractAnswer> data) {
		// A null set gives a null cell; only a non-null set, empty or not, goes to the evaluator.
		if (data == null) {
			return null;
		}
		// Complex answers use their own evaluator method rather than the base one, and the text is
		// escaped afterwards.
		return escapeInvalidCharacters(answerColumnRepresentationEvaluator
				.evaluateComplexQuestionAnswerRepresentation(data));
	}

}
