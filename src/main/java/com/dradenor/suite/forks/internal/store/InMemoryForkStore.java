/*
 * Keeps fork operations and their steps in two plain HashMaps for the life of the object, with
 * nothing persisted. inStorage registers an operation and one step item per step description. The
 * mark methods then move a step through its states and set the owning operation's state in the
 * same call. The query methods filter the operation map by account. Step and operation identities
 * are both drawn from the shared LongSQC counter. Each step reaches its operation through
 * StepItem, and each operation lists its steps.
 */
package com.dradenor.suite.forks.internal.store;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Ordering;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.forks.api.ForkOperationStatus;
import com.dradenor.suite.forks.api.ForkStatus;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.api.obj.impl.LongIdentity;
import com.dradenor.suite.forks.internal.LongSQC;
import com.dradenor.suite.forks.internal.Not4Production;
import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.internal.configuration.impl.StepDescForkRef;
import com.dradenor.suite.forks.internal.domain.ForkOperationState;
import com.dradenor.suite.forks.internal.domain.ForkOperationStepState;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.StepDesc;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.forks.obj.impl.BigStringValue;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * In-memory fork store. Not suitable for production use! Example implementation
 * for forks testing.
 */
@Not4Production
public class InMemoryForkStore implements CountableForkStore {

	/**
	 * Keyed by step identity; each value points back to its OperationItem, which is how the mark
	 * methods reach the operation state.
	 */
	private Map<Identity, StepItem> steps = new HashMap<>(200);
	private Map<Identity, OperationItem> operations = new HashMap<>(50);

	@Override
	public Pair<Identity, List<Pair<Identity, IForkRef>>> inStorage(ForkDescription forkDescription, Value inValue) {
		// Sized to the step count; the list keeps the order of forkDescription.getSteps(), so
		// callers can match pairs to descriptions by position.
		List<Pair<Identity, IForkRef>> list = new ArrayList<>(forkDescription.getSteps().size());
		OperationItem operation = createOperationItem(forkDescription, inValue);
		for (StepDesc stepDesc : forkDescription.getSteps()) {
			Identity stepIdenity = storeStep(stepDesc);

			list.add(new Pair<Identity, IForkRef>(stepIdenity, new StepDescForkRef(stepDesc)));
			StepItem item =  createStepItem(stepIdenity, operation);
			steps.put(stepIdenity, item);
		}
		operations.put(operation.getIdentity(), operation);
		// Returns the operation identity plus, for each step, its identity and a StepDescForkRef
		// wrapping its description, as an unmodifiable view.
		return new Pair<Identity, List<Pair<Identity, IForkRef>>>(operation.getIdentity(),
				Collections.unmodifiableList(list));
	}

	private StepItem createStepItem(Identity stepIdenity, OperationItem operation) {
		StepItem stepItem = new StepItem(stepIdenity, operation);
		stepItem.setStatus(ForkOperationStepState.CREATED);
		operation.addStep(stepItem);
		return stepItem;
	}

	private OperationItem createOperationItem(ForkDescription forkDescription, Value inValue) {
		// A new operation starts READY, with the current user as its account and the current time
		// as its put time; the put time drives sorting in findOperationStatusesByAccount.
		Identity operationIdentity = new LongIdentity(LongSQC.INSTANCE.nextLong());
		OperationItem operation = new OperationItem(operationIdentity, inValue);
		operation.setTitle(forkDescription.getName());
		operation.setInfo(forkDescription.getAdditionalInfo());
		operation.setStatus(ForkOperationState.READY);
		operation.setAccount(CurrentUser.get());
		operation.setPutTime(new Date());
		return operation;
	}

	@Override
	public void markStepAsDoneWithResult(Identity identity, Value result, boolean finishOperationAlso) {
		// An unknown step identity throws a bare RuntimeException here, as in the other step-mark
		// methods. The fork-level marks instead ignore unknown identities.
		if (steps.containsKey(identity)) {
			StepItem item = steps.get(identity);
			// Example: a three-step fork that finishes step two with finishOperationAlso false
			// stays WORKING; only a call that passes true sets COMPLETED_OK.
			if (finishOperationAlso) {
				item.getOperationItem().setStatus(ForkOperationState.COMPLETED_OK);
			} else {
				item.getOperationItem().setStatus(ForkOperationState.WORKING);
			}
			item.setResult(result);
			item.setStatus(ForkOperationStepState.FINISHED);
		} else {
			throw new RuntimeException();
		}
	}

	@Override
	public void markStepAsSentToExecutor(Identity identity) {
		if (steps.containsKey(identity)) {
			StepItem item = steps.get(identity);
			item.getOperationItem().setStatus(ForkOperationState.WORKING);
			item.setStatus(ForkOperationStepState.PENDED2EXE);
		} else {
			throw new RuntimeException();
		}
	}

	@Override
	public void markForkAsStopped(Identity forkIdentity) {
		if (operations.containsKey(forkIdentity)) {
			OperationItem operationItem = operations.get(forkIdentity);
			// Refreshing the put time moves a stopped fork to the top of the newest-first list
			// returned by findOperationStatusesByAccount.
			operationItem.setPutTime(new Date());
			operationItem.setStatus(ForkOperationState.STOPPED);
		}
	}

	@Override
	public void markForkAsRead(Identity forkIdentity) {
		if (operations.containsKey(forkIdentity)) {
			OperationItem operationItem = operations.get(forkIdentity);
			operationItem.setRead(true);
		}
	}

	@Override
	public ForkStatus status(Identity identity) {
		return null;
	}

	@Override
	public void markStartExecution(Identity stepIdentity) {
		if (steps.containsKey(stepIdentity)) {
			StepItem item = steps.get(stepIdentity);
			item.getOperationItem().setStatus(ForkOperationState.WORKING);
			item.setStatus(ForkOperationStepState.PROCESSING);
		} else {
			throw new RuntimeException();
		}		
	}

	@Override
	public void markAsFailure(Identity stepIdentity, Throwable t) {
		if (steps.containsKey(stepIdentity)) {
			StepItem item = steps.get(stepIdentity);
			item.getOperationItem().setStatus(ForkOperationState.COMPLETED_FAIL);
			// Put time is reset as on stop, so failed forks also sort first.
			item.getOperationItem().setPutTime(new Date());
			item.setStatus(ForkOperationStepState.FAILED);
	
			// The full stack trace of t becomes the step result as a BigStringValue; closing the
			// PrintWriter flushes it into the StringWriter before toString.
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			t.printStackTrace(pw);
			pw.close();
			BigStringValue value = new BigStringValue(
					writer.toString());
			item.setResult(value);
		} else {
			throw new RuntimeException();
		}		
	}

	@Override
	public List<ForkOperationStatus> findOperationStatusesByAccount(final Account account) {
		return FluentIterable.from(operations.values()).filter(new Predicate<OperationItem>() {
			@Override
			public boolean apply(@Nullable OperationItem input) {
				return input.getAccount().equals(account);
			}
		}).transform(new Function<OperationItem, ForkOperationStatus>() {
			@Override
			public ForkOperationStatus apply(OperationItem input) {
				// OperationItem extends ForkOperationStatus, so this transform only widens the
				// type.
				return input;
			}
		}).toSortedList(new Ordering<ForkOperationStatus>() {
			@Override
			public int compare(ForkOperationStatus left, ForkOperationStatus right) {
				// left and right are swapped in the first comparison, so later put times come
				// first, and ties fall back to ascending title. Example: 10:00 'B', 10:00 'A' and
				// 09:00 'C' sort as A, B, C.
				return ComparisonChain.start().compare(right.getPutTime(), left.getPutTime())
						.compare(left.getTitle(), right.getTitle()).result();
			}
		});
	}

	@Override
	public Integer countUnreadNotifications(final Account account) {
		return FluentIterable.from(operations.values()).filter(new Predicate<OperationItem>() {
			@Override
			public boolean apply(@Nullable OperationItem input) {
				return input.getAccount().equals(account);
			}
		}).filter(new Predicate<OperationItem>() {
			@Override
			public boolean apply(@Nullable OperationItem input) {
				// Only markForkAsRead sets the read flag here, so a new operation counts as unread
				// until that call.
				return !input.isRead();
			}
		}).size();
	}

	@Override
	public Long countRunningOperations(final Account accountForCounting) {
		return (long) FluentIterable.from(operations.values()).filter(new Predicate<OperationItem>() {
			@Override
			public boolean apply(@Nullable OperationItem input) {
				return input.getAccount().equals(accountForCounting);
			}
		}).filter(new Predicate<OperationItem>() {
			@Override
			public boolean apply(@Nullable OperationItem input) {
				// Only READY and WORKING count as running, so COMPLETED_OK, COMPLETED_FAIL and
				// STOPPED operations no longer count toward LimitedForkStore's limit.
				return input.getStatus() == ForkOperationState.READY
						|| input.getStatus() == ForkOperationState.WORKING;
			}
		}).size();
	}

	/**
	 * Ignores stepDesc and only draws a fresh identity from LongSQC; inStorage is what puts the
	 * StepItem in the map.
	 */
	public Identity storeStep(StepDesc stepDesc) {
		return new LongIdentity(LongSQC.INSTANCE.nextLong());
	}

	/**
	 * Returns null for an identity that was never registered.
	 */
	public StepItem stepItemByIdentity(Identity stepIdentity) {
		return steps.get(stepIdentity);
	}

	public OperationItem operationItemByIdentity(Identity operIdentity) {
		return operations.get(operIdentity);
	}
}
