/*
 * Roles a measure participant can hold, stored by constant name.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.modules.participant.IParticipantRole;

public enum MctMeasureParticipantRole implements IParticipantRole {

	RESPONSIBLE,

	ADMINISTRATOR,

	VIEWER,
	
	RESPONDENT;
    
}
