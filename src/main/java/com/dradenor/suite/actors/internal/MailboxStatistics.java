/*
 * Accumulates per-mailbox counters and timings as plain fields. Mailbox calls the increment and
 * time setters as it accepts and processes messages. Its getStatistics first calls
 * setTotalLifeTime and createMessageQueueDump, so the lifetime and queue figures are only as fresh
 * as that last call.
 */
package com.dradenor.suite.actors.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

class MailboxStatistics implements IMailboxStatistics {

	private String actorName;

	MailboxStatistics(String actorName) {
		this.actorName = actorName;
	}

	@Override
	public String getActorName() {
		return actorName;
	}

	private long totalMessageCount = 0;
	private long maxMessagesInQueue = 0;
	private long successfulMessagesCount = 0;
	private long failedMessagesCount = 0;
	/**
	 * Stays null until the first createMessageQueueDump call.
	 */
	private List<Message> messagesDump;
	/**
	 * Holds whatever Mailbox.setAsPaused last passed in, which is the status before pausing, not
	 * the live status.
	 */
	private int status = Mailbox.RUNNABLE;

	private long totalRecordingTime = 0;
	private long totalTimeForOnReceiveMethod = 0;
	private long minTimeForOnReceiveMethod = 0;
	private boolean onReceiveTimeRecorded = false;
	private long maxTimeForOnReceiveMethod = 0;
	private long totalTimeForRunMethod = 0;
	private long minTimeForRunMethod = 0;
	private boolean runTimeRecorded = false;
	private long maxTimeForRunMethod = 0;

	@Override
	public void updateMaxMessagesInQueue() {
		// Estimates the queue length as accepted minus processed messages. Mailbox.put increments
		// the total first, so the new message counts: with 10 accepted and 7 processed the
		// estimate is 3, and a previous maximum of 5 stays 5.
		maxMessagesInQueue = Math.max(getMaxMessagesInQueue(), getTotalMessageCount() - getProcessingMessageCount());
	}

	@Override
	public void incrementSuccessfulMessageCount() {
		++successfulMessagesCount;
	}

	@Override
	public void incrementFailedMessagesCount() {
		++failedMessagesCount;
	}

	@Override
	public void incrementTotalMessageCount() {
		++totalMessageCount;
	}

	@Override
	public long getCurrentMessageQueueSize() {
		// Reads the size of the last dump, not the live queue, so it is 0 before any dump and
		// stale between dumps.
		if (messagesDump != null) {
			return messagesDump.size();
		} else {
			return 0;
		}
	}

	@Override
	public void createMessageQueueDump(Queue<Message> messageQueue) {
		// Copies the queue into a new list, so later changes to the queue do not show in the dump.
		messagesDump = new ArrayList<>(messageQueue);
	}

	@Override
	public long getMaxMessagesInQueue() {
		return maxMessagesInQueue;
	}

	@Override
	public long getSuccessfulMessagesCount() {
		return successfulMessagesCount;
	}

	@Override
	public List<Message> getMessagesDump() {
		return messagesDump;
	}

	@Override
	public long getFailedMessagesCount() {
		return failedMessagesCount;
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setTotalLifeTime(long mailboxCreationTime) {
		// Stores the elapsed milliseconds since creation; getTotalWorkingTime and
		// getTotalRecordingTime both return this same value.
		totalRecordingTime = System.currentTimeMillis() - mailboxCreationTime;
	}

	public long getProcessingMessageCount() {
		// Counts every message handed to the actor, whether onReceive returned normally or threw.
		return successfulMessagesCount + failedMessagesCount;
	}

	public long getTotalMessageCount() {
		return totalMessageCount;
	}

	@Override
	public long getTotalWorkingTime() {
		return totalRecordingTime;
	}

	@Override
	public void setOnReceiveMethodExecutionTime(long time) {
		totalTimeForOnReceiveMethod += time;
		// The first recorded duration sets the minimum; it stays 0 until then.
		minTimeForOnReceiveMethod = onReceiveTimeRecorded ? Math.min(minTimeForOnReceiveMethod, time) : time;
		onReceiveTimeRecorded = true;
		// Durations of 4, 2 and 6 ms give a total of 12, a minimum of 2 and a maximum of 6.
		maxTimeForOnReceiveMethod = Math.max(maxTimeForOnReceiveMethod, time);
	}

	@Override
	public void setRunMethodExecutionTime(long time) {
		totalTimeForRunMethod += time;
		// As with onReceive, the first recorded duration sets this minimum.
		minTimeForRunMethod = runTimeRecorded ? Math.min(minTimeForRunMethod, time) : time;
		runTimeRecorded = true;
		// The same rules as for onReceive apply, so a single recorded run of 3 ms sets the minimum
		// and the maximum to 3.
		maxTimeForRunMethod = Math.max(maxTimeForRunMethod, time);
	}

	@Override
	public long getTotalRecordingTime() {
		return totalRecordingTime;
	}

	@Override
	public long getTotalTimeForOnReceiveMethod() {
		return totalTimeForOnReceiveMethod;
	}

	@Override
	public long getMinTimeForOnReceiveMethod() {
		return minTimeForOnReceiveMethod;
	}

	@Override
	public long getMaxTimeForOnReceiveMethod() {
		return maxTimeForOnReceiveMethod;
	}

	@Override
	public long getTotalTimeForRunMethod() {
		return totalTimeForRunMethod;
	}

	@Override
	public long getMinTimeForRunMethod() {
		return minTimeForRunMethod;
	}

	@Override
	public long getMaxTimeForRunMethod() {
		return maxTimeForRunMethod;
	}
}
