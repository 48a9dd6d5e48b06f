/*
 * Builds the control for a number question. A question that uses rollover options gets a rollover
 * control, and any other question gets a single-number control. For rollover, the start date comes
 * from the question's rollover period dimension and the creation date of the inquiry behind the
 * answer's responder contribution. @Configurable marks instances created with new for Spring
 * configuration.
 */
package com.dradenor.suite.modules.qlf.frontend.model.controls.builders;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFNumberAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.controls.question.CAbstractQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.number.CRolloverNumberQuestionImpl;
import com.dradenor.suite.modules.qlf.frontend.controls.question.number.CSingleNumberQuestionImpl;
import com.dradenor.suite.modules.qlf.services.utils.answer.RolloverDateCalculator;

import java.util.Date;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class NumberQuestionControlBuilder extends BaseQuestionControlBuilder<QLFNumberAnswer> {

	public NumberQuestionControlBuilder(QLFQuestionReference reference, QLFNumberAnswer answer) {
		super(reference, answer);
	}
		
	@Override
	public CAbstractQuestionImpl buildControl() {
		if (getQuestion().isUseRollOverOptions()) {
			// The rollover path casts the question to QLFQuestion below, so complex questions are
			// not expected here; the assert only checks this when assertions are enabled.
			assert !(getQuestion() instanceof QLFComplexQuestion);
			
			Date rolloverOptionsStartDate = null;
			// Without a responder contribution there is no inquiry creation date, so the rollover
			// control receives a null start date.
			if (answer.getResponderContribution() != null) {
				rolloverOptionsStartDate = RolloverDateCalculator.calculateFirstDate(((QLFQuestion) getQuestion()).getOptions().getRolloverPeriod().getDimension(),
						answer.getResponderContribution().getInquiry().getCreatedDate());
			}

			return new CRolloverNumberQuestionImpl(reference, answer, rolloverOptionsStartDate);
		} else {
			return new CSingleNumberQuestionImpl(reference, answer);
		}
	}
	
}
