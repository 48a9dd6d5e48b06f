package com.dradenor.suite.modules.qlf.workflow.events;

import com.dradenor.suite.kernel.domain.IDomainObject;

import java.util.Date;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * The discriminator "QAE" tells persisted assessment scheduled events apart from "QRE" and "QTE"
 * in the same hierarchy, so it must stay unique.
 */
@Entity
@DiscriminatorValue(value = "QAE")
public class QLFAssessmentScheduledEvent extends QLFInquiryScheduledEvent implements IAssessmentEvent {

    /**
     * Default empty constructor.
     */
    public QLFAssessmentScheduledEvent() {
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
    public QLFAssessmentScheduledEvent(final String name, final IDomainObject domainObject,
	    final Date plannedDate, final String argument) {
	// All fields are kept by the scheduler base class; this subclass adds only its type and
	// discriminator.
	super(name, domainObject, plannedDate, argument);
    }
}
