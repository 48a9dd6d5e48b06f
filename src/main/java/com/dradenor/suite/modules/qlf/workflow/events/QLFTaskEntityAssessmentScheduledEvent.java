package com.dradenor.suite.modules.qlf.workflow.events;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.BaseTaskEntityScheduledEvent;

import java.util.Date;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * The qlf assessment - approval scheduled event.
 */
@Entity
@DiscriminatorValue(value = "QTE")
public class QLFTaskEntityAssessmentScheduledEvent extends BaseTaskEntityScheduledEvent implements IAssessmentEvent {

    /**
     * Default empty constructor.
     */
    public QLFTaskEntityAssessmentScheduledEvent() {
    }

    /**
     * Constructor with parameters.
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
    public QLFTaskEntityAssessmentScheduledEvent(final String name, final IDomainObject domainObject,
	    final Date plannedDate, final String argument) {
	// This class extends the task-entity base and not QLFInquiryScheduledEvent, so it is not an
	// IQLFInquiryEvent by class chain; it is one only through IAssessmentEvent.
	super(name, domainObject, plannedDate, argument);
    }

    /**
     * {@inheritDoc}
     */
    protected String getModuleName() {
	// Declared here because this class does not inherit the QLF module name from
	// QLFInquiryScheduledEvent.
	return "qlf-module";
    }
}
