package com.dradenor.suite.modules.scheduler.dao;

import java.util.List;

/**
 * Data access methods for {@link com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent}.
 */
public interface IScheduledEventDAO {

    /**
     * Deletes the given event only if it's not yet processed
     * @param eventId id of {@link com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent} to delete
     */
    void deletePendingEvent(Long eventId);

    /**
     * Deletes the collection of events only if they are not yet processed
     * @param scheduledEventIds ids of {@link com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent}s to delete
     */
    void deletePendingEvents(List<Long> scheduledEventIds);

    /**
     * Set the given set of events as deleted.
     * @param scheduledEventIds ids of {@link com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent}s to mark as deleted
     */
    void markEventsAsDeleted(List<Long> scheduledEventIds);

    /**
     * Increment failedCount value of the given event, set it as failed in case the failedCount reaches the given maximum
     * @param scheduledEventId id of {@link com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent}
     * @param eventMaxRetry the maximum value of failedCount
     * @param exceptionIdInLog exception id which is being logged
     */
    void storeEventFailInfo(Long scheduledEventId, int eventMaxRetry, int exceptionIdInLog);
}
