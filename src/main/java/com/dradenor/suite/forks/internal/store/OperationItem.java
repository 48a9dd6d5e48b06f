/*
 * In-memory record of one fork operation: its input value, its account and the step items created
 * for it, plus the status fields inherited from ForkOperationStatus.
 */
package com.dradenor.suite.forks.internal.store;

import com.dradenor.suite.forks.api.ForkOperationStatus;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.ArrayList;
import java.util.List;

public final class OperationItem extends ForkOperationStatus {
	private final Value in;
	/**
	 * Starts empty; InMemoryForkStore fills it through addStep, and getSteps returns this same
	 * list.
	 */
	private List<StepItem> steps;
	private Account account;

	public OperationItem(Identity identity, Value in) {
		this.in = in;
		setIdentity(identity);
		steps = new ArrayList<>(10);
	}

	public Value getIn() {
		return in;
	}

	public List<StepItem> getSteps() {
		return steps;
	}

	public void addStep(StepItem step) {
		steps.add(step);
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public Account getAccount() {
		return account;
	}
}
