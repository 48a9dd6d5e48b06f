/*
 * Extends the inquiry event with an evaluator account, kept as a plain mutable property without
 * persistence mapping.
 */
package com.dradenor.suite.modules.rating.domain.workflow.events;

import com.dradenor.suite.modules.account.domain.Account;

public class EVAEvaluationEvent extends EVAInquiryEvent {

	private Account evaluator;

	public Account getEvaluator() {
		return evaluator;
	}

	public void setEvaluator(Account evaluator) {
		this.evaluator = evaluator;
	}
}
