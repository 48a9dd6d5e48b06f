package com.dradenor.suite.modules.ris.business.notification;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import java.util.Date;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * Scheduled assessment event of the risk module.
 */
@Entity
@DiscriminatorValue("RAE")
public class ScheduledAssessmentEvent extends ScheduledEvent implements IAssessmentEvent {

    /**
     * Creates {@link ScheduledEvent}.
     */
    public ScheduledAssessmentEvent() {
        // No-arg constructor, as the persistence provider requires to load the entity.
        super();
    }

    /**
     * Creates {@link ScheduledEvent}.
     * 
     * @param name
     *            event name
     * @param domainObject
     *            associated domain object
     * @param scheduledTime
     *            time when event should be fired
     */
    public ScheduledAssessmentEvent(final String name, final IDomainObject domainObject, final Date scheduledTime) {
        // Scheduled events of this class share the ScheduledEvent table and are told apart by the
        // discriminator "RAE".
        super(name, domainObject, scheduledTime);
    }

    /**
     * Creates {@link ScheduledEvent}.
     * 
     * @param name
     *            event name
     * @param domainObject
     *            associated domain object
     * @param scheduledTime
     *            time when event should be fired
     * @param argument
     *            argument of event
     */
    public ScheduledAssessmentEvent(final String name, final IDomainObject domainObject, final Date scheduledTime, String argument) {
        super(name, domainObject, scheduledTime, argument);
    }

    /**
     * Creates {@link ScheduledEvent}.
     * 
     * @param name
     *            event name
     * @param domainObjectClassName
     *            associated domain object name
     * @param domainObjectId
     *            id of domain object for the event
     * @param scheduledTime
     *            time when event should be fired
     */
    public ScheduledAssessmentEvent(final String name, final String domainObjectClassName, final Long domainObjectId, final Date scheduledTime) {
        // Refers to the domain object by class name and id instead of an instance.
        super(name, domainObjectClassName, domainObjectId, scheduledTime);
    }

    @Override
    public String getModuleName() {
        // Tags the stored event with its owning module; the value must stay constant for rows that
        // already exist.
        return "ris-module";
    }
}
