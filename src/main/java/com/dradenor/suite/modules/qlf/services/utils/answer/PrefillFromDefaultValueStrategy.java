/*
 * Fills an answer from the default value of its question's expected format. A composite answer is
 * handled by recursing into its included answer at index 0 only. A leaf answer gets the default
 * value and, for object answers, the default entity id and class before object completion.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class PrefillFromDefaultValueStrategy extends AnswerPrefillStrategy {

	@Autowired
	AnswerCompletionUtil answerCompletionUtil;

	@Override
	public void prefill(final IAbstractAnswer answer) {
		if (! answer.getIncludedAnswers().isEmpty()) {
			// Only the answer at index 0 is prefilled; any other included answers keep their
			// current values.
			this.prefill(answer.getAnswer(0l));
		} else {
			// Sets default value
			answer.setAnswer(answer.getQuestion().getExpectedFormatForAnswer().getDefaultValue());
			
			// For object answers the expected format is cast to QLFObjectSelection, so it must be
			// of that type.
			if (answer instanceof QLFObjectAnswer) {
				((QLFObjectAnswer)answer).setEntityID(((QLFObjectSelection)answer.getQuestion().getExpectedFormatForAnswer()).getDefaultEntityID());
				((QLFObjectAnswer)answer).setEntityClass(((QLFObjectSelection)answer.getQuestion().getExpectedFormatForAnswer()).getDefaultEntityClass());
				// Completion runs only after both the entity id and class have been set from the
				// defaults.
				this.answerCompletionUtil.completeObjectAnswer((QLFObjectAnswer) answer);
			}
		}
	}

}
