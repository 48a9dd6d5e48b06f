/*
 * Caps the number of operations each logged-in user has in flight over a wrapped queue processor,
 * and forwards scheduling and lifecycle calls unchanged. A put reserves a slot on the user's
 * atomic counter and records which login owns each operation. The slot is given back when the
 * wrapped put throws, when an unqueue succeeds, or when the operation ends. Every release after a
 * successful put goes through decrementUserOpertation, which removes the owner record first, so
 * such an operation frees its slot at most once.
 */
package com.dradenor.suite.forks.internal.queue.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.forks.api.ForkStopTryResult;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.IForkStore;
import com.dradenor.suite.forks.internal.exception.ForkLimitationException;
import com.dradenor.suite.forks.internal.executor.ITask;
import com.dradenor.suite.forks.internal.queue.IQueueProcessor;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LimitedForUserInMemoryQueueProcessor implements IQueueProcessor {

    private final ConcurrentMap<String, AtomicInteger> userOperationCount = new ConcurrentHashMap<String, AtomicInteger>();

    private final ConcurrentMap<Identity, String> operationToUser = new ConcurrentHashMap<Identity, String>();

    private final IQueueProcessor queueProcessor;

    private final int maxOperationsInQueue;

    public LimitedForUserInMemoryQueueProcessor(int maxOperationsInQueue, IQueueProcessor queueProcessor) {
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

            AtomicInteger zero = new AtomicInteger(0);
            AtomicInteger count = Optional.fromNullable(
                    userOperationCount.putIfAbsent(account.getLogin(), zero)).or(zero);

            // The reservation happens in the increment itself: with a limit of 3 and a count of 3,
            // getAndIncrement returns 3, the request is rejected and the count goes back to 3.
            if (count.getAndIncrement() < maxOperationsInQueue) {
                Identity opId = null;
                try {
                    opId = queueProcessor.put(forkDescription, inValue);
                } catch (Throwable t){
                    // The slot was reserved, but there is no operation that could release it
                    // later, so it is returned here before rethrowing.
                    count.decrementAndGet();
                    throw t;
                }

                operationToUser.putIfAbsent(opId, account.getLogin());
                return opId;
            } else {
                count.decrementAndGet();
                throw new ForkLimitationException();
            }

        } else {
            throw new ForkLimitationException();
        }

    }

    @Override
    public ForkStopTryResult tryUnqueue(Identity identity) {
        ForkStopTryResult forkStopTryResult = queueProcessor.tryUnqueue(identity);

        // Only a successful unqueue frees the slot; a failed attempt leaves the slot held.
        if(forkStopTryResult.getResult().equals(ForkStopTryResult.ForkStop.SUCCESS)){
            decrementUserOpertation(identity);
        }

        return forkStopTryResult;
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
        // The wrapped processor handles the end first, and only then is the owner's slot freed.
        queueProcessor.onOperationEnd(operationIdentity);
        decrementUserOpertation(operationIdentity);
    }

    private void decrementUserOpertation(Identity operationIdentity){
        // If a successful unqueue already released this operation, the owner record is gone and a
        // later end event leaves the count untouched.
        String user = operationToUser.remove(operationIdentity);
        if (user != null) {
            AtomicInteger integer = userOperationCount.get(user);
            if (integer != null) {
                integer.decrementAndGet();
            }
        }
    }
}
