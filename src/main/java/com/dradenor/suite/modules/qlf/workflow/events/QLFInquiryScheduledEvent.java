package com.dradenor.suite.modules.qlf.workflow.events;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.scheduler.domain.notification.upcoming.ScheduledEvent;

import java.util.Date;

/**
 * Base class for all QLF inquiry scheduled events.
 */
public abstract class QLFInquiryScheduledEvent extends ScheduledEvent implements IQLFInquiryEvent {

    /**
     * Default empty constructor.
     */
    public QLFInquiryScheduledEvent() {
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
    public QLFInquiryScheduledEvent(final String name, final IDomainObject domainObject, final Date plannedDate,
	    final String argument) {
	// Every argument goes unchanged to ScheduledEvent, so subclasses share one storage layout.
	super(name, domainObject, plannedDate, argument);
    }

    /**
     * Must match the module name returned by the other QLF event classes, "qlf-module", so all QLF
     * events are grouped together.
     */
    public String getModuleName() {
	return "qlf-module";
    }
}
