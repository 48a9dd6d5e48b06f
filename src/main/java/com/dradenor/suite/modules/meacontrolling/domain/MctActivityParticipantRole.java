/*
 * Participant roles; RESPONSIBLE is the only one defined.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.modules.participant.IParticipantRole;

public enum MctActivityParticipantRole implements IParticipantRole {

    RESPONSIBLE;

}
