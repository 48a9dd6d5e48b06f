/*
 * Resolves every event to the one firing moment given at construction and never looks at the event
 * itself, so all events it handles share that moment.
 */
package com.dradenor.suite.common.notification.resolver;

import com.dradenor.suite.common.notification.EventFiringMoment;
import com.dradenor.suite.common.notification.IEvent;

public class FixedEventResolver implements IEventResolver {
	
	private final EventFiringMoment firingMoment;

	public FixedEventResolver(EventFiringMoment firingMoment) {
		this.firingMoment = firingMoment;
	}

	@Override
	public EventFiringMoment resolveFiringMoment(IEvent event) {
		return firingMoment;
	}

}
