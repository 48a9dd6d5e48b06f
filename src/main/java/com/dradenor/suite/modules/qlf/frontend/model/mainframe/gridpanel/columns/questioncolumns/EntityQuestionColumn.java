package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns.questioncolumns;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.qlf.domain.process.grid.column.QLFAnswerGridColumnUtil;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * An instance of this column will be able to show the answer of an entity
 * question in the desired form.
 * 
 */
@Configurable
public class EntityQuestionColumn extends BaseQuestionColumn<IBasicEntity> {
	/**
	 * An object for storing business class.
	 */
	BusinessClass businessClass;

	/**
	 * The constructor of this class.
	 * 
	 * @param question
	 *            The question whose answer should be shown in the column.
	 */
	public EntityQuestionColumn(final IAbstractQuestion question) {
		super(question);
	}

	/**
	 * The constructor of this class.
	 * 
	 * @param question
	 *            The question whose answer should be shown in the column.
	 * @param entityName
	 *            The entity name.
	 */
	public EntityQuestionColumn(final IAbstractQuestion question,
			final String entityName) {
		super(question, entityName);
	}

	@Override
	public String getProperty() {
		return "abstractQlfInquiry#entityAnswer" + question.getId();
	}

	public Map<Long, Set<IBasicEntity>> prepareSpecificMap() {
		// Assumes the expected answer format is a QLFObjectSelection; any other format makes this
		// cast throw. The business class is kept in a field because transform needs it later.
		businessClass = ((QLFObjectSelection) question
				.getExpectedFormatForAnswer()).getTypeOfSelectedObject();
		// Loads the selected entities rather than answer objects, which is why this column is
		// typed on IBasicEntity.
		return QLFAnswerGridColumnUtil.prepareBasicEntities(hibernateTemplate,
				businessClass, question);
	}

	@Override
	public Object transform(final Set<IBasicEntity> data) {
		// A null set gives a null cell before the business class is used.
		if (data == null) {
			return null;
		}
		// Depends on businessClass having been set by prepareSpecificMap; if transform runs first,
		// null is passed to the evaluator.
		return escapeInvalidCharacters(answerColumnRepresentationEvaluator
				.evaluateEntityQuestionAnswerRepresentation(data, businessClass));
	}

}
