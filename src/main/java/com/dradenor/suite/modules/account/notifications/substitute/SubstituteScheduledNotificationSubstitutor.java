/*
 * Fills substitute template variables for a SubstituteScheduledEvent: after the base mapping, it
 * takes the Substitute stored as the event's domain object and passes it to the base class's
 * fillCommonObjectsMap.
 */
package com.dradenor.suite.modules.account.notifications.substitute;

import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.notifications.events.SubstituteScheduledEvent;

/**
 * Fills the substitute variables for a {@link SubstituteScheduledEvent}.
 * 
 * 
 */
public class SubstituteScheduledNotificationSubstitutor extends BaseSubstituteNotificationSubstitutor {

	@Override
	public Class registeredFor() {
		return SubstituteScheduledEvent.class;
	}

	@Override
	protected void updateObjectsMap() {
		super.updateObjectsMap();

		// The cast relies on the event matching registeredFor.
		SubstituteScheduledEvent substituteEvent = (SubstituteScheduledEvent) getEvent();

		Substitute substituteDefinition = substituteEvent.getSubstitute();

		fillCommonObjectsMap(substituteDefinition);
	}
}
