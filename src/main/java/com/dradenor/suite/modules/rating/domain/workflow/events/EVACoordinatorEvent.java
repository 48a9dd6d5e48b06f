/*
 * Extends the inquiry event with a coordinator account, held as a plain mutable property with no
 * persistence mapping.
 */
package com.dradenor.suite.modules.rating.domain.workflow.events;

import com.dradenor.suite.modules.account.domain.Account;

public class EVACoordinatorEvent extends EVAInquiryEvent {

	private Account coordinator;

	public Account getCoordinator() {
		return coordinator;
	}

	public void setCoordinator(Account coordinator) {
		this.coordinator = coordinator;
	}
}
