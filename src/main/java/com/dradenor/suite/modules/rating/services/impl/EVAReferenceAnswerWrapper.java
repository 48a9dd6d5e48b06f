/*
 * Marks evaluation reference answers as not applicable through a dedicated NA contribution. Adding
 * one first drops the existing contributions, and the check reports NA as soon as any contribution
 * implements INAResponderContribution.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.INAResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;

public class EVAReferenceAnswerWrapper extends ReferenceAnswerWrapper {

	@Override
	public boolean isReferenceAnswersNA() {
		boolean isNotApplicable = false;

		// A null contribution list counts as applicable.
		if (this.getContributions() != null) {
			for (IAbstractResponderContribution responderContribution : this.getContributions()) {
				if (responderContribution instanceof INAResponderContribution) {
					return true;
				}
			}
		}
		return isNotApplicable;
	}

	@Override
	public void addNAResponderContribution() {
		// Existing contributions are discarded before the NA marker is added.
		this.setContributions(null);
		this.addContributions(new NARatingResponderContribution());
	}

	
}
