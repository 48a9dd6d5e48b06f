/*
 * Decides whether result reference answers count as not applicable by scanning every contribution.
 * NA contributions vote yes, finished contributions vote by their answer in the answers map, and
 * unfinished ones are ignored. Any finished answer not marked NA ends the check with false.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;

public class EVAResultReferenceAnswerWrapper extends ReferenceAnswerWrapper {

	@Override
	public boolean isReferenceAnswersNA() {
		// No contributions means the answers are applicable.
		if (this.getContributions() == null || this.getContributions().size() == 0) {
			return false;
		}
		boolean isNA = false;
		for (IAbstractResponderContribution responderContribution : this.getContributions()) {
			if (responderContribution instanceof NARatingResponderContribution) {
				isNA = true;
			} else {
				// Example: an NA contribution plus a finished answer marked NA gives true. A list
				// of only unfinished contributions gives false, since isNA never changes.
				IAbstractAnswer answer = this.getAnswersMap().get(responderContribution.getId());
				if (responderContribution.getStatus().equals(ContributionStatus.FINISHED)) {
					// A finished contribution with no entry in the answers map counts as not NA.
					isNA = answer != null && answer.isAnsweredNotApplicable();
					if (isNA == false) {
						return false;
					}
				}
			}
		}
		return isNA;
	}

	
}
