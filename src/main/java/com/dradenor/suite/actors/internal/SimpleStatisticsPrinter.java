/*
 * Writes every mailbox's statistics from a snapshot to the log, six info lines per actor. Only the
 * mailbox list is read from the snapshot.
 */
package com.dradenor.suite.actors.internal;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

class SimpleStatisticsPrinter implements StatisticsPrinter {

	/**
	 * The logger is named after ActorSystemImpl, so these lines appear under that class's log
	 * category.
	 */
	private static final Logger logger = Log.getLogger(ActorSystemImpl.class);

	@Override
	public void printStatistics(StatisticsSnapshot statisticsSnapshot) {
		// Throws a NullPointerException if setMailboxesStatistics was never called on the
		// snapshot.
		for (IMailboxStatistics mailboxStatistics : statisticsSnapshot.getMailboxesStatistics()) {
			logger.info(new StringBuilder().append("Actor name: ").append(mailboxStatistics.getActorName()).toString());
			// Prints the raw int code, one of the Mailbox status constants from 0 to 4.
			logger.info(new StringBuilder().append("Status: ").append(mailboxStatistics.getStatus()).toString());
			logger.info(new StringBuilder().append("Max messages in queue: ")
					.append(mailboxStatistics.getMaxMessagesInQueue()).toString());
			logger.info(new StringBuilder().append("Successful messages count: ")
					.append(mailboxStatistics.getSuccessfulMessagesCount()).toString());
			logger.info(new StringBuilder().append("Failed messages count: ")
					.append(mailboxStatistics.getFailedMessagesCount()).toString());
			// This is the size of the last queue dump, not the live queue.
			logger.info(new StringBuilder().append("Current message queue size: ")
					.append(mailboxStatistics.getCurrentMessageQueueSize()).toString());
		}
	}
}
