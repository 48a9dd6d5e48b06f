/*
 * Updates an Approval through the inherited permission-aware updater, then publishes an
 * approval-updated event when a propagator has been injected.
 */
package com.dradenor.suite.modules.qlf.services.updators;

import com.dradenor.suite.kernel.services.newapproach.impl.PermissionableDOUpdatorImpl;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class ApprovalUpdatorImpl
		extends PermissionableDOUpdatorImpl<Approval> {

	/**
	 * Optional injection: without a matching bean this stays null, so update skips the event.
	 */
	@Autowired(required = false)
	private IEventPropagator jmsEventPropagator;
	
	public ApprovalUpdatorImpl(Class domainObjectClass) {		
		super(domainObjectClass);
	}

	@Override
	@Transactional
	public void update(Approval domainObject) {		
		// The event is sent only if this inherited update returns without throwing, and still
		// inside the same transaction.
		super.update(domainObject);
		
		if (jmsEventPropagator != null) {
			jmsEventPropagator.send(domainObject, "QLF_APPROVAL_UPDATED");
		}
	}


}
