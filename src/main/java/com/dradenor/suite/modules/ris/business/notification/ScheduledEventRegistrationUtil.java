/*
 * Turns a set of event names into scheduled assessment events for one domain object and registers
 * or unregisters each event with the notification event processor. It can also ask the processor
 * to delete every event for that object. Registering and unregistering build one event per name
 * from the same unwrapped domain object and argument; unregistering leaves the processing date
 * null. The processor must be injected through the required setter before any call.
 */
package com.dradenor.suite.modules.ris.business.notification;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * 
 * Service to register upcoming risk events on a domain object.
 * 
 */
public class ScheduledEventRegistrationUtil implements IScheduledEventRegistrationUtil {
    /**
     * Every registration, removal and bulk delete is delegated to this processor.
     */
    private NotificationEventProcessor processor;

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerScheduledEvents(final Set<String> eventNames, final IDomainObject domainObject, final String argument,
            final Date processingDate) {
        // Registers one event per name; an empty set registers nothing.
        for (final ScheduledEvent event : getScheduledEvents(eventNames, domainObject, argument, processingDate)) {
            processor.registerScheduledEvent(event);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unRegisterScheduledEvents(final Set<String> eventNames, final IDomainObject domainObject, final String argument) {
        // These events are built with a null processing date, because no date is passed for
        // removal.
        for (final ScheduledEvent event : getScheduledEvents(eventNames, domainObject, argument, null)) {
            processor.unRegisterScheduledEvent(event);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteAllEvents(final IDomainObject domainObject) {
        // Deletion is left entirely to the processor; no events are built here.
        processor.deleteEventsForDomainObject(domainObject);
    }

    private List<ScheduledEvent> getScheduledEvents(final Set<String> eventNames, final IDomainObject domainObject,
            final String argument, final Date processingDate) {
        final List<ScheduledEvent> result = new ArrayList<ScheduledEvent>();
        // A null set throws a NullPointerException here. The events follow the set's iteration
        // order.
        for (final String eventName : eventNames) {
            result.add(getScheduledEvent(eventName, domainObject, processingDate, argument));
        }
        return result;
    }

    private ScheduledAssessmentEvent getScheduledEvent(final String name, final IDomainObject domainObject, final Date processingDate,
            final String argument) {
        // The domain object is unwrapped so each event holds the object itself rather than a
        // proxy, like the assessment passed in named notifications.
        final IDomainObject unproxyDomainObject = (IDomainObject) DomainObjectUtil.unwrap(domainObject);
        return new ScheduledAssessmentEvent(name, unproxyDomainObject, processingDate, argument);
    }

    @Required
    public void setProcessor(final NotificationEventProcessor processor) {
        this.processor = processor;
    }
}
