package com.dradenor.suite.forks.internal.queue.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.forks.internal.executor.ITask;

/**
 * Hands out the next step of the item at the head of the queue, marking it running first so next()
 * yields a step.
 */
public abstract class RoundRobinExpandQueueProcessor extends RoundRobinQueueProcessor {

    @Override
    public Optional<ITask> calculateNextStepForExecution() {
        // Peek is only a cheap pre-check; poll may still return null when another thread took the
        // item meanwhile.
        if (forkQueue.peek() != null) {
            QueueItem item = forkQueue.poll();
            if (item != null) {
                // The result is ignored; an unqueued item stays at -1, so next() yields absent and
                // nothing is handed out.
                item.setRunning();
                Optional<ITask> task = tryLockForNextTask(item);
                // Still running with steps left yet nothing handed out: an unqueue held the lock and
                // failed as started, so the item goes back between steps for a later turn.
                if (!task.isPresent() && item.hasNext() && item.setStopped()) {
                    forkQueue.add(item);
                }
                return task;
            }
        }
        return Optional.absent();
    }
}
