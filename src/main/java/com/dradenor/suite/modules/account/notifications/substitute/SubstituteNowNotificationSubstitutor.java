/*
 * Fills substitute template variables for a SubstituteEvent: after the base mapping, it takes the
 * event's Substitute and passes it to the base class's fillCommonObjectsMap.
 */
package com.dradenor.suite.modules.account.notifications.substitute;

import com.dradenor.suite.modules.account.domain.Substitute;
import com.dradenor.suite.modules.account.notifications.events.SubstituteEvent;

/**
 * Fills the substitute variables for a {@link SubstituteEvent}.
 * 
 * 
 */
public class SubstituteNowNotificationSubstitutor extends BaseSubstituteNotificationSubstitutor {

	@Override
	public Class registeredFor() {
		return SubstituteEvent.class;
	}

	@Override
	protected void updateObjectsMap() {
		super.updateObjectsMap();

		// The cast relies on the event matching registeredFor.
		SubstituteEvent substituteEvent = (SubstituteEvent) getEvent();

		Substitute substituteDefinition = substituteEvent.getSubstitute();

		fillCommonObjectsMap(substituteDefinition);
	}
}
