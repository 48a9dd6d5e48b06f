/*
 * Prefills a character answer from a parameter of the current Wicket request. The parameter name
 * comes from the QLFCharacter constraint's URL parameter, qualified through UrlUtil. A non-empty
 * value is written only after it passes the constraint's length bounds and regular expression.
 * Other constraint types, or a missing request, leave the answer unchanged.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.dradenor.suite.kernel.util.RegularExpressionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFCharacter;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.view.utils.url.UrlUtil;

import org.apache.wicket.RequestCycle;
import org.apache.wicket.util.string.Strings;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class PrefillFromUrlParameterStrategy extends AnswerPrefillStrategy {
	public PrefillFromUrlParameterStrategy() {
	}

	@Override
	public void prefill(IAbstractAnswer answer) {

		IAnswerConstraint answerConstraint = answer.getQuestion().getExpectedFormatForAnswer();

		if (answerConstraint instanceof QLFCharacter) {

			/**
			 * the request cycle or request may not be available
			 */
			if (RequestCycle.get() != null && RequestCycle.get().getRequest() != null) {

				String value = RequestCycle.get().getRequest().getParameter(UrlUtil.getQualifiedAttributeName(((QLFCharacter) answerConstraint).getUrlParameter()));

				if (!Strings.isEmpty(value)) {
					/**
					 * check value length and expression
					 */
					if (isAnswerValidForQuestion(value, (QLFCharacter) answerConstraint)) {
						// When the answer has included answers, the value goes to the one under
						// key 0L instead of the answer itself.
						if (!answer.getIncludedAnswers().isEmpty()) {
							answer.getAnswer(0L).setAnswer(value);
						} else {
							answer.setAnswer(value);
						}
					}
				}
			}
		}
	}

	/**
	 * A null bound or null expression skips that check; for example, with min 3 and max 5, "ab"
	 * fails, while "abcd" passes the length check and must still match the expression.
	 */
	private boolean isAnswerValidForQuestion(String value, QLFCharacter answerConstraint) {
		if ((answerConstraint.getMaxLength() != null && value.length() > answerConstraint.getMaxLength()) || (answerConstraint.getMinLength() != null && value.length() < answerConstraint.getMinLength())) {
			return false;
		}

		String expression = answerConstraint.getLogicExpression();
		if (expression != null && !RegularExpressionUtil.matches(expression, value))
			return false;

		return true;
	}

}
