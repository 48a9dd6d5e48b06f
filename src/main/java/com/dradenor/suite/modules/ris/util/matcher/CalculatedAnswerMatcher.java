/*
 * Compares calculated answers: beyond the base checks of comment, shield icon and score, they
 * differ significantly when their answer values differ under compareTo, with two null values
 * counting as equal.
 */
package com.dradenor.suite.modules.ris.util.matcher;

import com.dradenor.suite.modules.ris.domain.process.contribution.answer.CalculatedAnswer;

class CalculatedAnswerMatcher extends AbstractAnswerMatcher<CalculatedAnswer> {

	@Override
	boolean answersDifferSignificantly(CalculatedAnswer likeAnswer, CalculatedAnswer otherAnswer) {
		return super.answersDifferSignificantly(likeAnswer, otherAnswer) ||
				answerValuesDiffer(likeAnswer, otherAnswer);
	}

	private boolean answerValuesDiffer(CalculatedAnswer likeAnswer, CalculatedAnswer otherAnswer) {
		return MatchingUtil.valuesDiffer(likeAnswer.getAnswer(), otherAnswer.getAnswer());
	}
}
