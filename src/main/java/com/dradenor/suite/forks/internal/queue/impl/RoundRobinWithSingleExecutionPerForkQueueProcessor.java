package com.dradenor.suite.forks.internal.queue.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.forks.internal.executor.ITask;

import java.util.Queue;

public abstract class RoundRobinWithSingleExecutionPerForkQueueProcessor
		extends RoundRobinQueueProcessor {
	@Override
	public Optional<ITask> calculateNextStepForExecution() {
		return calculateNextStepForExecution(forkQueue);
	}

	/* Get task to be executed. I.e. wink at queues and find which one
	 * can provide task.
	 * NOTE: QueueItem null indicates the end of the wink.
	 * */
	private Optional<ITask> calculateNextStepForExecution(
			Queue<QueueItem> processedItems) {
		if (processedItems.peek() != null) {
			QueueItem queueItem = processedItems.poll();
			// Potentially queueItem == null and mark running return false if
			// item processed by another thread already
			if (queueItem != null && queueItem.setRunning()) {
				Optional<ITask> task = tryLockForNextTask(queueItem);
				if (!task.isPresent()) {
					//try to find task into next node
					task = calculateNextStepForExecution(processedItems);
					// Still running with steps left: an unqueue held the lock and failed as
					// started, so the item goes back between steps for a later turn.
					if (queueItem.hasNext() && queueItem.setStopped()) {
						processedItems.add(queueItem);
					}
				}

				return task;
			} else {
				return calculateNextStepForExecution(processedItems);
			}
		} else {
			return Optional.absent();
		}
	}
}
