/*
 * Builds the display control for a question answered with entities. A question that allows
 * multiple answers gets a multiple-entity control, and any other question gets a single-entity
 * control. Before either control is built, the answer may go through the shared completion helper,
 * so the control receives whatever that helper fills in.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestion;
import com.dradenor.suite.modules.qlf.frontend.controls.question.entity.CMultipleEntityQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.entity.CSingleEntityQuestionImpl;

import java.util.ArrayList;
import java.util.Collection;

public class EntityQuestionControlBuilder extends BaseQuestionControlBuilder<QLFObjectAnswer> {

	public EntityQuestionControlBuilder(QLFQuestionReference reference, QLFObjectAnswer answer) {
		super(reference, answer);
	}
	
	/**
	 * Created during construction, so it is ready before buildControl can be called; each builder
	 * has its own helper.
	 */
	private AnswerCompletionUtil answerCompletionUtil = new AnswerCompletionUtil();
	
	@Override
	public CAbstractQuestion buildControl() {
		if (getQuestion().isAllowMultipleAnswers()) {
			Collection<IBasicEntity> entities = new ArrayList<>();

			// Completion runs before the included answers are read, so the loop below sees the
			// values it prepares.
			answerCompletionUtil.completeObjectAnswer(answer);
			
			// Included answers are read in sorted order, and the loop stops at the first one
			// without an entity, so later entities are left out. Example: sorted answers A, empty,
			// C give a collection holding only A.
			for (IAbstractAnswer includedAnswer : answer.getSortedIncludedAnswers()) {
				if (((QLFObjectAnswer) includedAnswer).getAnswer() == null) {
					break;
				}
					
				entities.add(((QLFObjectAnswer) includedAnswer).getAnswer());
			}
								
			return new CMultipleEntityQuestionImpl(reference, answer, entities);
		} else {
			// Completion is called only when an ID and a class are set but no entity is attached
			// yet; otherwise the answer is passed on unchanged.
			if (answer.getEntityID() != null && answer.getEntityClass() != null && answer.getAnswer() == null) {
				answerCompletionUtil.completeObjectAnswer(answer);			
			}	
			return new CSingleEntityQuestionImpl(reference, answer);
		}
	}

}
