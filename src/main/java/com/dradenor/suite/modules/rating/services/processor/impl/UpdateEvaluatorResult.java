/*
 * Pairs an account with a contribution operation so both can be passed or returned as one value;
 * the fields are set in the constructor and read through the getters.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;

public class UpdateEvaluatorResult {

	private Account account;
	private ContributionOperation contributionOperation;
	
	/**
	 * Both arguments are stored as given, with no null check.
	 */
	public UpdateEvaluatorResult(final Account account, final ContributionOperation contributionOperation) {
		this.account = account;
		this.contributionOperation = contributionOperation;
	}

	public Account getAccount() {
		return account;
	}

	public ContributionOperation getContributionOperation() {
		return contributionOperation;
	}
}
