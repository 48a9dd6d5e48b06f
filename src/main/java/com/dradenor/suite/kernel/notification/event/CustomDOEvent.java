package com.dradenor.suite.kernel.notification.event;

import com.dradenor.suite.kernel.domain.DomainObject;

/**
 * Event for domain object custom event
 * 
 *
 */
public interface CustomDOEvent {

	/**
	 * Returns the domain object this custom event notifies about.
	 */
	public DomainObject getNotificationDomainObject();
}
