/*
 * Wraps a CountableForkStore and caps how many running operations, as counted by that store, the
 * current user may have at once. Only inStorage adds behavior. It refuses calls with no current
 * user, stores the operation through the wrapped store, then counts and throws
 * ForkLimitationException when the count exceeds the limit. Every other method forwards to the
 * wrapped store unchanged.
 */
package com.dradenor.suite.forks.internal.store;

import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.forks.api.ForkOperationStatus;
import com.dradenor.suite.forks.api.ForkStatus;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.IForkStore;
import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.internal.exception.ForkLimitationException;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * Limiting implementation of {@link com.dradenor.suite.forks.internal.IForkStore}
 * that checking for operation limits for current user. If there is no current
 * user or the limit is exceeded
 * {@link com.dradenor.suite.forks.internal.exception.ForkLimitationException} will
 * be thrown.
 */
public class LimitedForkStore implements IForkStore {
	private final CountableForkStore store;
	/**
	 * Compared with strict greater-than, so this is the highest allowed count, including the
	 * operation being stored.
	 */
	private final int limitSimultaneousOperations;

	/**
	 * Constructor with dependencies.
	 *
	 * @param store                       another store implementation.
	 * @param limitSimultaneousOperations limit number of forking operations by user.
	 */
	public LimitedForkStore(CountableForkStore store, int limitSimultaneousOperations) {
		this.store = store;
		this.limitSimultaneousOperations = limitSimultaneousOperations;
	}

	@Override
	@Transactional
	public Pair<Identity, List<Pair<Identity, IForkRef>>> inStorage(ForkDescription forkDescription, Value inValue) {
		// Checked before storing, so a call with no current user leaves the wrapped store
		// untouched.
		if (CurrentUser.get() == null) {
			throw new ForkLimitationException();
		}
		Pair<Identity, List<Pair<Identity, IForkRef>>> identityListPair = store.inStorage(forkDescription, inValue);
		// The new operation is already stored and counted here. Example: with a limit of 3 and
		// three running operations, a fourth brings the count to 4, which is above 3, so the call
		// throws after the store call has returned.
		if (store.countRunningOperations(CurrentUser.get()) > limitSimultaneousOperations) {
			throw new ForkLimitationException();
		}
		return identityListPair;
	}

	@Override
	public void markStepAsDoneWithResult(Identity stepIdentity, Value result, boolean finishOperationAlso) {
		// Step and fork marks are not limited; only creating an operation is checked.
		store.markStepAsDoneWithResult(stepIdentity, result, finishOperationAlso);
	}

	@Override
	public void markStepAsSentToExecutor(Identity identity) {
		store.markStepAsSentToExecutor(identity);
	}

	@Override
	public void markForkAsStopped(Identity forkIdentity) {
		store.markForkAsStopped(forkIdentity);
	}

	@Override
	public ForkStatus status(Identity identity) {
		return store.status(identity);
	}

	@Override
	public void markStartExecution(Identity stepIdentity) {
		store.markStartExecution(stepIdentity);
	}

	@Override
	public void markAsFailure(Identity stepIdentity, Throwable t) {
		store.markAsFailure(stepIdentity, t);
	}

	@Override
	public List<ForkOperationStatus> findOperationStatusesByAccount(Account account) {
		return store.findOperationStatusesByAccount(account);
	}

	@Override
	public void markForkAsRead(Identity forkIdentity) {
		store.markForkAsRead(forkIdentity);
	}

	@Override
	public Integer countUnreadNotifications(Account account) {
		return store.countUnreadNotifications(account);
	}
}
