/*
 * Three participant roles that can be passed wherever an IParticipantRole is expected.
 */
package com.dradenor.suite.modules.rating.domain.participants;

import com.dradenor.suite.modules.participant.IParticipantRole;

public enum EvaConfigParticipantRole implements IParticipantRole {
	INITIATOR, ADMINISTRATOR, VIEWER;
}
