/*
 * Implements scheduled-event data access with bulk HQL statements run straight against the
 * database through the session bound to the current context, rather than through loaded entities.
 * The delete methods only touch rows still in PENDING status, while markEventsAsDeleted changes
 * status unconditionally. storeEventFailInfo runs two updates in a fixed order inside one
 * transaction: it first raises the fail count, then sets the event to FAILED once that count
 * reaches the retry limit.
 */
package com.dradenor.suite.modules.scheduler.dao.impl;

import com.dradenor.suite.modules.scheduler.dao.IScheduledEventDAO;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEventStatus;

import java.util.Calendar;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class ScheduledEventHQLDao implements IScheduledEventDAO {

    /**
     * Both id and status must match, so an event already past PENDING stays in place and the
     * statement simply affects zero rows.
     */
    public static final String DELETE_PENDING_EVENT_BY_ID_HQL  = "delete from ScheduledEvent where id = :id and status = :currentStatus";

    public static final String DELETE_PENDING_EVENTS_BY_IDS_HQL  = "delete from ScheduledEvent where id in :existingScheduledEventIds and status = :currentStatus";

    /**
     * There is no status filter, so every listed id becomes DELETED whatever its current status.
     */
    public static final String MARK_EVENTS_AS_DELETED_BY_IDS_HQL = "update ScheduledEvent set status = :status where id in :existingScheduledEventIds";

    /**
     * Uses >=, so with a limit of 3 an event whose count goes from 2 to 3 is marked FAILED on that
     * same call.
     */
    public static final String SET_EVENT_AS_FAILED_IF_FAIL_COUNT_MORE_THAN_MAX_BY_ID_HQL  = "update ScheduledEvent set status = :status where id = :id and failCount >= :maxRetryAfterFail";

    /**
     * NVL treats a null count as zero, so the first failure stores 1 instead of leaving the count
     * null.
     */
    public static final String INCREMENT_EVENT_FAIL_COUNT_BY_ID_HQL  = "update ScheduledEvent set failCount = NVL(failcount, 0) + 1, lastFailDate = :lastFailDate, lastFailExceptionId=:lastFailExceptionId where id = :id";

    /** hibernate template from hibernate module */
    @Autowired
    private HibernateTemplate hibernateTemplate;

    /**
     * {@inheritDoc}
     */
    @Override
    public void deletePendingEvent(Long eventId) {
        // The affected-row count from executeUpdate is discarded, so callers cannot tell whether
        // anything was deleted.
        getCurrentSession()
                .createQuery(DELETE_PENDING_EVENT_BY_ID_HQL)
                .setParameter("id",  eventId)
                .setParameter("currentStatus",  ScheduledEventStatus.PENDING)
                .executeUpdate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deletePendingEvents(List<Long> scheduledEventIds) {
        getCurrentSession()
                .createQuery(DELETE_PENDING_EVENTS_BY_IDS_HQL)
                .setParameterList("existingScheduledEventIds", scheduledEventIds)
                .setParameter("currentStatus",  ScheduledEventStatus.PENDING)
                .executeUpdate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void markEventsAsDeleted(List<Long> scheduledEventIds) {
        getCurrentSession()
                .createQuery(MARK_EVENTS_AS_DELETED_BY_IDS_HQL)
                .setParameter("status",  ScheduledEventStatus.DELETED)
                .setParameterList("existingScheduledEventIds", scheduledEventIds)
                .executeUpdate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional
    public void storeEventFailInfo(Long scheduledEventId, int eventMaxRetry, int exceptionIdInLog) {
        // The increment must run first, because checking status before it would compare the old
        // count and mark the failure one call late.
        getCurrentSession()
                .createQuery(INCREMENT_EVENT_FAIL_COUNT_BY_ID_HQL).setParameter("id",  scheduledEventId)
                .setParameter("lastFailDate",  Calendar.getInstance().getTime())
                .setParameter("lastFailExceptionId", exceptionIdInLog)
                .executeUpdate();
        getCurrentSession()
                .createQuery(SET_EVENT_AS_FAILED_IF_FAIL_COUNT_MORE_THAN_MAX_BY_ID_HQL)
                .setParameter("status",  ScheduledEventStatus.FAILED)
                .setParameter("id",  scheduledEventId)
                .setParameter("maxRetryAfterFail", eventMaxRetry)
                .executeUpdate();
    }


    /**
     * @return current hibernate session
     */
    private org.hibernate.classic.Session getCurrentSession() {
        // Returns the context-bound session instead of opening a new one, so these statements
        // share the caller's session and transaction.
        return hibernateTemplate.getSessionFactory().getCurrentSession();
    }
}
