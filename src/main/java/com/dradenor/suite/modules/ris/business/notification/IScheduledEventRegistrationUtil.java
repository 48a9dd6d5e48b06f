package com.dradenor.suite.modules.ris.business.notification;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.Date;
import java.util.Set;

/**
 * Interface to register and unregister upcoming ScheduledAssessmentEvents
 */
public interface IScheduledEventRegistrationUtil {

    /**
     * Schedules event and registers it in {@link ScheduledEvent} subclass for a domain object.
     * 
     * @param eventNames
     *            event names
     * @param domainObject
     *            domain object that will be used in notification
     * @param argument
     *            argument of event
     * @param processingDate
     *            the date when the event will be reported
     */
    void registerScheduledEvents(Set<String> eventNames, IDomainObject domainObject, String argument, Date processingDate);

    /**
     * Removes scheduled event.
     * 
     * @param eventName
     *            event name
     * @param domainObject
     *            {@link IDomainObject} for which the event should be removed
     * @param argument
     *            argument
     */
    void unRegisterScheduledEvents(Set<String> eventName, IDomainObject domainObject, String argument);

    /**
     * Removes ALL scheduled events for domain object.
     * 
     * @param domainObject
     *            domain object for which events should be removed
     */
    void deleteAllEvents(IDomainObject domainObject);
}
