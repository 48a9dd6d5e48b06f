/*
 * Compares number answers: on top of the base checks of comment, shield icon and score, a
 * difference in the answer value under compareTo makes them differ significantly, and two null
 * values match.
 */
package com.dradenor.suite.modules.ris.util.matcher;

import com.dradenor.suite.modules.ris.domain.process.contribution.answer.NumberAnswer;

class NumberAnswerMatcher extends AbstractAnswerMatcher<NumberAnswer> {

	@Override
	boolean answersDifferSignificantly(NumberAnswer likeAnswer, NumberAnswer otherAnswer) {
		return super.answersDifferSignificantly(likeAnswer, otherAnswer) ||
				answerValuesDiffer(likeAnswer, otherAnswer);
	}

	private boolean answerValuesDiffer(NumberAnswer likeAnswer, NumberAnswer otherAnswer) {
		return MatchingUtil.valuesDiffer(likeAnswer.getAnswer(), otherAnswer.getAnswer());
	}
}
