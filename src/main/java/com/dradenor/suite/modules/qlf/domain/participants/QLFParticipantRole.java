package com.dradenor.suite.modules.qlf.domain.participants;

import com.dradenor.suite.modules.participant.IParticipantRole;

/**
 * Roles for general module objects, separate from the inquiry roles.
 */
public enum QLFParticipantRole implements IParticipantRole {
	// it is the owner of the object, or who edited it the last time
	RESPONSIBLE,
	// it is part of the workflow: it can change or use accelerated approval to the next level approvals
	ADMINISTRATOR,
	// it only can see the object
	VIEWER;
}
