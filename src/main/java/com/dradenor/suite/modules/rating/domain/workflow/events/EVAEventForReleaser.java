/*
 * Inquiry event carrying a list of releaser accounts. The setter stores the given list reference
 * as is, with no copy and no null check.
 */
package com.dradenor.suite.modules.rating.domain.workflow.events;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.List;

public class EVAEventForReleaser extends EVAInquiryEvent {

	private List<Account> releasers;

	public List<Account> getReleasers() {
		return releasers;
	}

	public void setReleasers(List<Account> releasers) {
		this.releasers = releasers;
	}
}
