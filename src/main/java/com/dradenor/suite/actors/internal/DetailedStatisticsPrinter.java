/*
 * Logs each mailbox's statistics from a snapshot at info level, one line per figure, followed by
 * the queued-message dump when there is one.
 */
package com.dradenor.suite.actors.internal;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

import java.util.List;

/**
 * Печатает информацию о состоянии каждого актора(Mailbox), включая дамп очереди сообщений.
 */
class DetailedStatisticsPrinter implements StatisticsPrinter {

    /**
     * The logger is obtained for the ActorSystemImpl class, so this output appears under that
     * class's log name.
     */
    private static final Logger logger = Log.getLogger(ActorSystemImpl.class);

    @Override
    public void printStatistics(StatisticsSnapshot statisticsSnapshot) {
        // The order follows the snapshot's list, which ActorSystemImpl fills from the registry.
        for (IMailboxStatistics mailboxStatistics : statisticsSnapshot.getMailboxesStatistics()) {
            logger.info("Actor name: " + mailboxStatistics.getActorName());
            logger.info("Status: " + mailboxStatistics.getStatus());
            logger.info("Max messages in queue: " + mailboxStatistics.getMaxMessagesInQueue());
            logger.info("Successful messages count: " + mailboxStatistics.getSuccessfulMessagesCount());
            logger.info("Failed messages count: " + mailboxStatistics.getFailedMessagesCount());
            logger.info("Current message queue size: " + mailboxStatistics.getCurrentMessageQueueSize());
            logger.info("Total working time: " + mailboxStatistics.getTotalWorkingTime());

            List<Message> messagesDump = mailboxStatistics.getMessagesDump();
            // A null dump is skipped; otherwise the whole list is logged as one line through its
            // toString.
            if (messagesDump != null) {
                logger.info(messagesDump.toString());
            }
        }
    }
}
