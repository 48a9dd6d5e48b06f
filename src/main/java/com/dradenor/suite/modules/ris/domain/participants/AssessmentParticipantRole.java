/*
 * Roles in an assessment; unlike ParticipantRole, this one adds RELEASER.
 */
package com.dradenor.suite.modules.ris.domain.participants;

import com.dradenor.suite.modules.participant.IParticipantRole;

public enum AssessmentParticipantRole implements IParticipantRole{
    RESPONSIBLE,
    ADMINISTRATOR,
    VIEWER, 
    RELEASER;
}
