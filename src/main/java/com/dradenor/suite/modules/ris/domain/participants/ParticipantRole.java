/*
 * The roles of AssessmentParticipantRole, without RELEASER.
 */
package com.dradenor.suite.modules.ris.domain.participants;

import com.dradenor.suite.modules.participant.IParticipantRole;

public enum ParticipantRole implements IParticipantRole{
    RESPONSIBLE,
    ADMINISTRATOR,
    VIEWER;
}
