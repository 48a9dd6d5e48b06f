/*
 * Compares choice answers on two tiers. Significant differences are the base fields plus the
 * overwrite reason, the manual-overwrite flag and the chosen answer code. Minor differences add
 * hard-fact values and aggregations. Each tier or-s onto its super call, so checking stops at the
 * first difference found.
 */
package com.dradenor.suite.modules.ris.util.matcher;

import com.google.common.base.Objects;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;

public class ChoiceAnswerMatcher extends AbstractAnswerMatcher<ChoiceAnswer> {

	/**
	 * Created here rather than injected, and used only for the minor aggregation check.
	 */
	private AggregationMatcher aggregationMatcher = new AggregationMatcher();
	
	@Override
	boolean answersDiffer(ChoiceAnswer likeAnswer, ChoiceAnswer otherAnswer) {
		// super.answersDiffer dispatches back to this class's answersDifferSignificantly, so the
		// significant checks run before the hard-fact and aggregation checks.
		return super.answersDiffer(likeAnswer, otherAnswer) ||
				hardFactValuesDiffer(likeAnswer, otherAnswer) ||
				aggregationsDiffer(likeAnswer, otherAnswer);
	}

	@Override
	boolean answersDifferSignificantly(ChoiceAnswer likeAnswer, ChoiceAnswer otherAnswer) {
		return super.answersDifferSignificantly(likeAnswer, otherAnswer) ||
				reasonsForOverwriteDiffer(likeAnswer, otherAnswer) ||
				manualOverwriteFlagsDiffer(likeAnswer, otherAnswer) ||
				answerValuesDiffer(likeAnswer, otherAnswer);
	}

	private boolean reasonsForOverwriteDiffer(ChoiceAnswer likeAnswer, ChoiceAnswer otherAnswer) {
		return !Objects.equal(likeAnswer.getReasonForOverwrite(), otherAnswer.getReasonForOverwrite());
	}

	private boolean manualOverwriteFlagsDiffer(ChoiceAnswer likeAnswer, ChoiceAnswer otherAnswer) {
		// Exclusive or is true only when exactly one answer is manually overwritten: true and
		// false give true, while true and true give false.
		return likeAnswer.isManualOverwrite() ^ otherAnswer.isManualOverwrite();
	}

	private boolean hardFactValuesDiffer(ChoiceAnswer likeAnswer, ChoiceAnswer otherAnswer) {
		return MatchingUtil.valuesDiffer(likeAnswer.getHardfactValue(), otherAnswer.getHardfactValue()) ||
				MatchingUtil.valuesDiffer(likeAnswer.getTextHardfactValue(), otherAnswer.getTextHardfactValue());
	}

	private boolean aggregationsDiffer(ChoiceAnswer likeAnswer, ChoiceAnswer otherAnswer) {
		// AggregationMatcher never matches a null, so a null aggregation on either answer is
		// reported here as a difference.
		return aggregationMatcher.aggregationsDiffer(likeAnswer.getAggregation(), otherAnswer.getAggregation());
	}

	private boolean answerValuesDiffer(ChoiceAnswer likeAnswer, ChoiceAnswer otherAnswer) {
		PossibleAnswer likePossibleAnswer = likeAnswer.getAnswer();
		PossibleAnswer otherPossibleAnswer = otherAnswer.getAnswer();
		// Possible answers are compared by code only, so two distinct objects with the same code
		// count as equal. Both null gives false, and exactly one null gives true.
		if (likePossibleAnswer != null && otherPossibleAnswer != null) {
			return !Objects.equal(likePossibleAnswer.getCode(), otherPossibleAnswer.getCode());
		} else if (likePossibleAnswer != otherPossibleAnswer) {
			return true;
		}
		return false;
	}
}
