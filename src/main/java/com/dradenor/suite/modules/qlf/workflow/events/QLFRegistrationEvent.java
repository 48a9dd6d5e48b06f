/*
 * Workflow-with-task event that carries a Registration set by its caller. It exposes that
 * registration as the domain object, its name as the additional info, and qlf-module as the module
 * name.
 */
package com.dradenor.suite.modules.qlf.workflow.events;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.notification.event.WorkflowWithTaskEvent;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public class QLFRegistrationEvent extends WorkflowWithTaskEvent implements IRegistrationEvent {

    /**
     * Inquiry object.
     */
    Registration registration;

    /**
     * {@inheritDoc}
     */
    @Override
    public DomainObject getDomainObject() {
	// Returns the same field as getRegistration, which is null until the setter is called.
	return registration;
    }

    /**
     * {@inheritDoc}
     */
    public String getAdditionalInfo() {
	// The registration must be set first, because a null registration makes this call throw.
	return registration.getName();
    }

    /**
     * {@inheritDoc}
     */
    protected String getModuleName() {
	return "qlf-module";
    }

    /**
     * @return {@link #registration}.
     */
    public Registration getRegistration() {
	return registration;
    }

    /**
     * Set registration.
     * 
     * @param registration
     *            the inquiry {@link Registration}.
     */
    public void setRegistration(final Registration registration) {
	this.registration = registration;
    }
}
