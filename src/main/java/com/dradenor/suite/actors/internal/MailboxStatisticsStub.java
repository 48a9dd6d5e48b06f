/*
 * Statistics sink that Mailbox uses until setStatistics replaces it. Every update method ignores
 * its input, and every getter returns a fixed value: 0, a null actor name or an empty list.
 * Collecting real figures needs a MailboxStatistics to be set on the mailbox.
 */
package com.dradenor.suite.actors.internal;

import java.util.Collections;
import java.util.List;
import java.util.Queue;

class MailboxStatisticsStub implements IMailboxStatistics {

	@Override
	public String getActorName() {
		return null;
	}

	@Override
	public void updateMaxMessagesInQueue() {

	}

	@Override
	public void incrementSuccessfulMessageCount() {

	}

	@Override
	public void incrementFailedMessagesCount() {

	}

	@Override
	public void incrementTotalMessageCount() {

	}

	@Override
	public void setTotalLifeTime(long mailboxCreationTime) {

	}

	@Override
	public long getCurrentMessageQueueSize() {
		return 0;
	}

	@Override
	public void createMessageQueueDump(Queue<Message> messageQueue) {

	}

	@Override
	public long getMaxMessagesInQueue() {
		return 0;
	}

	@Override
	public long getSuccessfulMessagesCount() {
		return 0;
	}

	@Override
	public List<Message> getMessagesDump() {
		// Returns an empty list, whereas MailboxStatistics returns null before any dump, so
		// callers should handle both.
		return Collections.emptyList();
	}

	@Override
	public long getFailedMessagesCount() {
		return 0;
	}

	@Override
	public void setStatus(int status) {

	}

	@Override
	public int getStatus() {
		// A return value of 0 matches Mailbox.RUNNABLE.
		return 0;
	}

	@Override
	public long getTotalWorkingTime() {
		return 0;
	}

	@Override
	public void setOnReceiveMethodExecutionTime(long time) {

	}

	@Override
	public void setRunMethodExecutionTime(long time) {

	}

	@Override
	public long getTotalRecordingTime() {
		return 0;
	}

	@Override
	public long getTotalTimeForOnReceiveMethod() {
		return 0;
	}

	@Override
	public long getMinTimeForOnReceiveMethod() {
		return 0;
	}

	@Override
	public long getMaxTimeForOnReceiveMethod() {
		return 0;
	}

	@Override
	public long getTotalTimeForRunMethod() {
		return 0;
	}

	@Override
	public long getMinTimeForRunMethod() {
		return 0;
	}

	@Override
	public long getMaxTimeForRunMethod() {
		return 0;
	}
}
