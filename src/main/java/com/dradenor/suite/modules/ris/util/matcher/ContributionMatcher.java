/*
 * Compares two contributions at two levels. Significant differences are a null contribution,
 * differing risk results, a differing answer count, or an answer that lacks an analogue or differs
 * significantly. Minor differences are any further answer differences found by the per-answer
 * matcher. Answers are paired through AnswerUtil.findAnalogue and compared by the injected
 * AnswerMatcher, while results go to the injected ResultMatcher, so both setters must be called
 * before any comparison.
 */
package com.dradenor.suite.modules.ris.util.matcher;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.util.AnswerUtil;

import org.springframework.beans.factory.annotation.Required;

public class ContributionMatcher {

	private ResultMatcher resultMatcher;
	private AnswerMatcher answerMatcher;
	
	public boolean contributionsDiffer(Contribution likeContribution, Contribution otherContribution) {
		// The short-circuit order means the minor answer pass runs only when the significant pass
		// found nothing.
		return contributionsDifferSignificantly(likeContribution, otherContribution) ||
				answersDiffer(likeContribution, otherContribution);
	}

	public boolean contributionsDifferSignificantly(Contribution likeContribution, Contribution otherContribution) {
		// The null test comes first so that later steps never dereference a null contribution. A
		// null on either side, or on both, counts as a significant difference.
		return oneOfContributionsIsNull(likeContribution, otherContribution) ||
				resultsDiffer(likeContribution, otherContribution) ||
				answersSizeDiffers(likeContribution, otherContribution) ||
				answersDifferSignificantlyOrHaveNoAnalogue(likeContribution, otherContribution);
	}

	public boolean contributionsDifferOnlyMinor(Contribution likeContribution, Contribution otherContribution) {
		// True when only minor fields differ. For example, two choice answers can agree in
		// comment, score, icon, code and overwrite data yet have different aggregations.
		return contributionsDiffer(likeContribution, otherContribution) &&
				!contributionsDifferSignificantly(likeContribution, otherContribution);
	}

	public boolean contributionsMatch(Contribution likeContribution, Contribution otherContribution) {
		return !contributionsDiffer(likeContribution, otherContribution);
	}

	private boolean oneOfContributionsIsNull(Contribution likeContribution, Contribution otherContribution) {
		return !MatchingUtil.bothNotNull(likeContribution, otherContribution);
	}

	private boolean resultsDiffer(Contribution likeContribution, Contribution otherContribution) {
		return resultMatcher.resultsDiffer(likeContribution.getResult(), otherContribution.getResult());
	}

	private boolean answersSizeDiffers(Contribution likeContribution, Contribution otherContribution) {
		// The loops only walk the first contribution's answers, so this count check is what
		// catches extra answers on the other side.
		return likeContribution.getAnswers().size() != otherContribution.getAnswers().size();
	}

	private boolean answersDifferSignificantlyOrHaveNoAnalogue(Contribution likeContribution, Contribution otherContribution) {
		// Each answer of the first contribution is looked up among the other contribution's
		// answers. A missing analogue or a significant difference ends the loop with true.
		for (AbstractAnswer<?> likeAnswer : likeContribution.getAnswers()) {
			Optional<AbstractAnswer> otherAnswer = AnswerUtil.findAnalogue(likeAnswer, otherContribution.getAnswers());
			if (!otherAnswer.isPresent() ||
					answerMatcher.answersDifferSignificantly(likeAnswer, otherAnswer.get())) {
				return true;
			}
		}
		return false;
	}
	
	// Only reached once every answer is known to have an analogue, see contributionsDiffer
	private boolean answersDiffer(Contribution likeContribution, Contribution otherContribution) {
		for(AbstractAnswer likeAnswer : likeContribution.getAnswers()) {
			Optional<AbstractAnswer> otherAnswer = AnswerUtil.findAnalogue(likeAnswer, otherContribution.getAnswers());
			if (answerMatcher.answersDiffer(likeAnswer, otherAnswer.get())) {
				return true;
			}
		}
		return false;
	}

	@Required
	public void setResultMatcher(ResultMatcher resultMatcher) {
		this.resultMatcher = resultMatcher;
	}

	@Required
	public void setAnswerMatcher(AnswerMatcher answerMatcher) {
		this.answerMatcher = answerMatcher;
	}
}
