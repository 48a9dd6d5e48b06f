package com.dradenor.suite.modules.sti.domain.participants;

import com.dradenor.suite.modules.participant.IParticipantRole;

/**
 * Participant roles for Strategic Importance Module entities objects.
 */
public enum StiParticipantRole implements IParticipantRole {
    /**
     * Roles that can be held on STI entity objects.
     */
    RESPONSIBLE,
    ADMINISTRATOR,
    VIEWER;
}
