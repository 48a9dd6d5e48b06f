package com.dradenor.suite.modules.qlf.workflow.events;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.Date;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * The discriminator "QRE" must stay distinct from "QAE" and "QTE" for this event type to be
 * persisted and loaded correctly.
 */
@Entity
@DiscriminatorValue(value = "QRE")
public class QLFRegistrationScheduledEvent extends QLFInquiryScheduledEvent implements IRegistrationEvent {

    /**
     * Default empty constructor.
     */
    public QLFRegistrationScheduledEvent() {
    }

    /**
     * Constructor with parameters
     * 
     * @param name
     *            name of the event.
     * @param domainObject
     *            the domain object that is entered to the scheduler.
     * @param plannedDate
     *            the date when we should be notified about the domain object.
     * @param argument
     *            argument of the event.
     */
    public QLFRegistrationScheduledEvent(final String name, final IDomainObject domainObject,
	    final Date plannedDate, final String argument) {
	// Nothing is added beyond the marker interface, which routes the event to registration
	// handling.
	super(name, domainObject, plannedDate, argument);
    }
}
