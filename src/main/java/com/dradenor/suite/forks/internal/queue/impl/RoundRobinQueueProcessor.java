/*
 * Base fork queue that stores each operation through the fork store, turns its steps into tasks,
 * and rotates operations through a shared FIFO so each one gets one step per turn. A subclass
 * picks the next item and calls tryLockForNextTask, which hands out one task and records the
 * step's owner in stepToOperation. When that step succeeds, onAfterExecution marks it done and
 * either requeues the item at the tail or, after the last step, drops every record of the
 * operation. A failure drops the operation at once. tryUnqueue can cancel only an operation that
 * has never started.
 */
package com.dradenor.suite.forks.internal.queue.impl;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.forks.api.ForkStopTryResult;
import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.IForkStore;
import com.dradenor.suite.forks.internal.configuration.IForkRef;
import com.dradenor.suite.forks.internal.executor.ITask;
import com.dradenor.suite.forks.internal.executor.TaskObj;
import com.dradenor.suite.forks.internal.queue.IQueueProcessor;
import com.dradenor.suite.forks.obj.ForkDescription;
import com.dradenor.suite.forks.obj.Value;
import com.dradenor.suite.forks.obj.impl.NullValue;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

import org.springframework.beans.factory.annotation.Required;

public abstract class RoundRobinQueueProcessor implements IQueueProcessor {

    private IForkStore forkStore;

    private Logger log = Log.getLogger(IQueueProcessor.class);

    /**
     * FIFO of operations waiting for their next step; each finished step sends its item back to
     * the tail, which gives the round-robin order.
     */
    protected final Queue<QueueItem> forkQueue = new ConcurrentLinkedQueue<QueueItem>();

    protected final ConcurrentMap<Identity, QueueItem> identityQueueItemMap =
            new ConcurrentHashMap<Identity, QueueItem>();

    /**
     * Maps a step identity to its operation for steps that were handed out and have not yet
     * reported. Because the first callback removes the entry, repeated or late callbacks are
     * ignored.
     */
    protected final ConcurrentMap<Identity, Identity> stepToOperation = new ConcurrentHashMap<Identity, Identity>();


    @Override
    public Identity put(ForkDescription forkDescription, Value inValue) {
        Pair<Identity, List<Pair<Identity, IForkRef>>> storePair = forkStore.inStorage(forkDescription, inValue);

        List<ITask> tasks = new ArrayList<ITask>();

        Identity operationIdentity = storePair.getFirst();

        for (Pair<Identity, IForkRef> identityStepDescPair : storePair.getSecond()) {

            TaskObj obj = new TaskObj(identityStepDescPair.getSecond(), identityStepDescPair.getFirst(),
                    operationIdentity, inValue);
            obj.setAdditionalInfo(forkDescription.getAdditionalInfo());
            // Requires a current user; the per-user limiting wrappers refuse the put before it
            // gets here when there is none.
            obj.setAccountLogin(CurrentUser.get().getLogin());
            obj.setAccoutIdClassPair(CurrentUser.get().toIdClassPair());

            tasks.add(obj);
        }

        QueueItem item = new QueueItem(operationIdentity, tasks);
        identityQueueItemMap.putIfAbsent(operationIdentity, item);
        log.debug("put operation identity {}", operationIdentity.getIdentity());
        forkQueue.add(item);
        return operationIdentity;
    }

    @Override
    public void onSuccess(Identity stepIdentity) {
        onAfterExecution(stepIdentity);
    }

    @Override
    @Required
    public void setForkStore(IForkStore forkStore) {
        this.forkStore = forkStore;
    }

    @Override
    public void onSentToExecution(Identity stepIdentity) {
        forkStore.markStepAsSentToExecutor(stepIdentity);
    }

    @Override
    public void onStartExecution(Identity stepIdentity) {
        forkStore.markStartExecution(stepIdentity);
    }

    @Override
    public void onOperationEnd(Identity operationIdentity) {
    }

    @Override
    public ForkStopTryResult tryUnqueue(Identity identity) {
        QueueItem item = identityQueueItemMap.get(identity);
        if(item != null) {
            // tryLock does not wait: if a scheduler holds the item's lock while handing out a
            // step, the unqueue fails instead of blocking.
            if (item.tryLock()) {
                try {
                    if (!item.hasBeenStarted()) {
                        forkStore.markForkAsStopped(identity);
                        // The item stays in forkQueue, but status -1 makes setRunning fail and
                        // next return absent, so no task comes from it when it is polled.
                        item.setUnqueued();
                        identityQueueItemMap.remove(identity);
                        removeFromStepToOperation(identity);
                        return new ForkStopTryResult(identity, ForkStopTryResult.ForkStop.SUCCESS);
                    }
                } finally {
                    item.unlock();
                }
            }
        }
        return new ForkStopTryResult(identity, ForkStopTryResult.ForkStop.FAILED);
    }

    @Override
    public void onFailure(Identity stepIdentity, Throwable t) {
        // Because the step mapping is removed here, a second report for the same step returns
        // without touching the store.
        Identity opId = getOperationIdentityByStep(stepIdentity);
        if (opId == null) {
            return;
        }
        forkStore.markAsFailure(stepIdentity, t);

        log.error("Exception during stepExecution " + stepIdentity.getIdentity(), t);

        // A failed step ends the whole operation: its item and all its step mappings are dropped,
        // even if steps remained.
        identityQueueItemMap.remove(opId);
        removeFromStepToOperation(opId);
        onOperationEnd(opId);
    }


    private void onAfterExecution(Identity stepIdentity) {
        final Identity opId = getOperationIdentityByStep(stepIdentity);
        if (opId == null) {
            return;
        }

        Optional<QueueItem> item = Optional.fromNullable(identityQueueItemMap.get(opId));

        if (item.isPresent() == false) {
            log.warn("Queue item does not exist. operationIdentity = {}", opId.getIdentity());
        }

        final boolean hasStepsToExec = hasStepToExec(item);

        // The flag is true only when no step remains or the item is gone. With three tasks it is
        // false after the first and second successes and true after the third.
        forkStore.markStepAsDoneWithResult(stepIdentity, NullValue.INSTANCE, !hasStepsToExec);

        if (item.isPresent()) {

            if (hasStepsToExec) {
                // Status goes back to 1, so the next scheduling turn must pass setRunning again
                // before next hands out the following task.
                stopTaskAndAddToQueue(item.get());
            } else {
                log.debug("No next step to execute for operationIdentity = {}", opId.getIdentity());
                identityQueueItemMap.remove(opId);
                removeFromStepToOperation(opId);
                onOperationEnd(opId);
            }
        }
    }

    private boolean hasStepToExec(Optional<QueueItem> item) {
        if (item.isPresent() && item.get().hasNext()) {
            return true;
        }
        return false;
    }

    private void stopTaskAndAddToQueue(QueueItem item) {
        log.debug("Add next step to queue for operationIdentity = {}", item.getOperationIdentity());
        item.setStopped();
        forkQueue.add(item);
    }

    private Identity getOperationIdentityByStep(Identity stepIdentity) {
        Identity opId = stepToOperation.remove(stepIdentity);
        if (opId == null) {
            log.warn("step does not exist. stepIdentity = {}", stepIdentity.getIdentity());
            return null;
        }
        return opId;
    }

    private void removeFromStepToOperation(final Identity opIdentity) {
        // filterEntries returns a live view, so clearing it removes every stepToOperation entry
        // whose value is this operation.
        Maps.filterEntries(stepToOperation, new Predicate<Map.Entry<Identity, Identity>>() {
            @Override
            public boolean apply(Map.Entry<Identity, Identity> input) {
                return input.getValue().equals(opIdentity);
            }
        }).clear();
    }

    /**
     * Returns absent when another thread holds the lock, when no steps remain, or when the item is
     * not running. The step's owner is recorded while the lock is still held, before the task is
     * returned.
     */
    protected Optional<ITask> tryLockForNextTask(QueueItem item) {
        if (item.tryLock()) {
            try {
                if (item.hasNext()) {
                    Optional<ITask> optTask = item.next();

                    if (optTask.isPresent()) {
                        stepToOperation.putIfAbsent(optTask.get().getStepIdentity(), optTask.get().getForkIdentity());
                    }
                    return optTask;
                }
            } finally {
                item.unlock();
            }
        }
        return Optional.absent();
    }
}
