/*
 * Compares two answers of one concrete type. An answer differs significantly when its comment,
 * shield icon or score differs, and subclasses add their own fields by or-ing onto the super call.
 * Here answersDiffer only delegates, so any significant difference is also a difference, and
 * subclasses may widen answersDiffer with minor checks.
 */
package com.dradenor.suite.modules.ris.util.matcher;

import com.google.common.base.Objects;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;

abstract class AbstractAnswerMatcher<A extends AbstractAnswer<?>> {

	boolean answersDiffer(A likeAnswer, A otherAnswer) {
		return answersDifferSignificantly(likeAnswer, otherAnswer);
	}
	
	/**
	 * Comments use null-safe equality, so two null comments are equal. Score and icon go through
	 * MatchingUtil, and the chain stops at the first difference.
	 */
	boolean answersDifferSignificantly(A likeAnswer, A otherAnswer) {
		return commentsDiffer(likeAnswer, otherAnswer) ||
				shieldIconsDiffer(likeAnswer, otherAnswer) ||
				scoreDiffers(likeAnswer, otherAnswer);
	}

	private boolean scoreDiffers(A likeResult, A otherResult) {
		return MatchingUtil.valuesDiffer(likeResult.getScore(), otherResult.getScore());
	}

	private boolean commentsDiffer(A likeAnswer, A otherAnswer) {
		return !Objects.equal(likeAnswer.getComment(), otherAnswer.getComment());
	}

	private boolean shieldIconsDiffer(A likeResult, A otherResult) {
		return MatchingUtil.iconsDiffer(likeResult.getShieldIcon(), otherResult.getShieldIcon());
	}
}
