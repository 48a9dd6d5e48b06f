package com.dradenor.suite.kernel.notification.event;

import com.dradenor.suite.kernel.domain.DomainObject;

/**
 * Event for domain object
 * 
 *
 */
public interface DOEvent {
	/**
	 * Returns the domain object this event is bound to.
	 */
	public DomainObject getDomainObject();
}
