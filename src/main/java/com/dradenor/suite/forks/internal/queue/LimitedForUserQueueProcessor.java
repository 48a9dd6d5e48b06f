/*
 * Wraps another queue processor and caps how many operations each logged-in user may have in
 * flight, passing every other call straight through. put reserves a slot on the user's counter
 * before delegating and records which login owns the returned operation. onOperationEnd looks that
 * owner up, releases the slot and then forwards the event. Concurrent callers share both maps, so
 * checking the count and reserving a slot happen in one atomic step.
 */
package com.dradenor.suite.forks.internal.queue;

import com.google.common.base.Optional;
import com.dradenor.suite.forks.api.ForkStopTryResult;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.IForkStore;
import com.dradenor.suite.forks.internal.exception.ForkLimitationException;
import com.dradenor.suite.forks.internal.executor.ITask;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LimitedForUserQueueProcessor implements IQueueProcessor {

    /**
     * Per-login count of operations that hold a slot; an entry is created on the user's first put
     * and stays in the map after its count drops back to zero.
     */
    private final ConcurrentMap<String, AtomicInteger> userOperationCount = new ConcurrentHashMap<String, AtomicInteger>();

    /**
     * Login whose counter each accepted operation holds, released when the operation ends.
     */
    private final ConcurrentMap<Identity, String> operationToUser = new ConcurrentHashMap<Identity, String>();

    private final IQueueProcessor queueProcessor;

    private final int maxOperationsInQueue;

    public LimitedForUserQueueProcessor(int maxOperationsInQueue, IQueueProcessor queueProcessor) {
        this.maxOperationsInQueue = maxOperationsInQueue;
        this.queueProcessor = queueProcessor;
    }

    @Override
    public Optional<ITask> calculateNextStepForExecution() {
        return queueProcessor.calculateNextStepForExecution();
    }

    @Override
    public Identity put(ForkDescription forkDescription, Value inValue) {
        Account account = CurrentUser.get();

        if (account != null) {

            // putIfAbsent returns the existing counter, or null when the fresh zero was just
            // stored, so or(zero) always yields the counter that lives in the map.
            AtomicInteger zero = new AtomicInteger(0);
            AtomicInteger count = Optional.fromNullable(
                    userOperationCount.putIfAbsent(account.getLogin(), zero)).or(zero);

            // Incrementing before comparing reserves the slot atomically, so two racing puts
            // cannot both pass. With a limit of 2 and a count of 2, getAndIncrement returns 2, the
            // test fails, and the decrement restores the count to 2 before rejecting.
            if (count.getAndIncrement() < maxOperationsInQueue) {
                Identity opId = queueProcessor.put(forkDescription, inValue);
                operationToUser.put(opId, account.getLogin());
                return opId;
            } else {
                count.decrementAndGet();
                throw new ForkLimitationException();
            }

        }else{
            // With no current user there is no counter to charge, so the put is refused.
            throw new ForkLimitationException();
        }

    }

    @Override
    public ForkStopTryResult tryUnqueue(Identity identity) {
        return queueProcessor.tryUnqueue(identity);
    }

    @Override
    public void onSentToExecution(Identity stepIdentity) {
        queueProcessor.onSentToExecution(stepIdentity);
    }

    @Override
    public void onStartExecution(Identity stepIdentity) {
        queueProcessor.onStartExecution(stepIdentity);
    }

    @Override
    public void onSuccess(Identity stepIdentity) {
        queueProcessor.onSuccess(stepIdentity);
    }

    @Override
    public void onFailure(Identity stepIdentity, Throwable t) {
        queueProcessor.onFailure(stepIdentity, t);
    }

    @Override
    public void setForkStore(IForkStore forkStore) {
        queueProcessor.setForkStore(forkStore);
    }

    @Override
    public void init() throws Exception {
        queueProcessor.init();
    }

    @Override
    public void onOperationEnd(Identity operationIdentity) {
        // Removing the owner entry makes the release one-shot: a repeated end event for the same
        // operation finds no login and decrements nothing.
        String login = operationToUser.remove(operationIdentity);
        if (login != null) {
            AtomicInteger count = userOperationCount.get(login);
            if (count != null) {
                count.decrementAndGet();
            }
        }
        queueProcessor.onOperationEnd(operationIdentity);
    }
}
