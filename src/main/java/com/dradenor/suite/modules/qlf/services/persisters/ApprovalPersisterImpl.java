/*
 * Saves approvals through the permission-aware base persister. After each save, if an event
 * propagator is available, it publishes the approval with the event name "QLF_APPROVAL_UPDATED".
 */
package com.dradenor.suite.modules.qlf.services.persisters;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOPersisterImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ApprovalPersisterImpl extends PermissionableDOPersisterImpl<Approval> {

	/**
	 * Because required is false, this field stays null when no propagator bean exists, which is
	 * why persist checks it.
	 */
	@Autowired(required = false)
	private IEventPropagator jmsEventPropagator;

	public ApprovalPersisterImpl(final Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Transactional
	@Override
	public void persist(final Approval domainObject) {
		super.persist(domainObject);
		// The send comes after super.persist, so a persist that throws sends no event.
		if(jmsEventPropagator != null)
			jmsEventPropagator.send(domainObject, "QLF_APPROVAL_UPDATED");
	}
}
