package com.dradenor.suite.modules.sti.domain.participants;

import com.dradenor.suite.modules.participant.IParticipantRole;

/**
 * Participant roles for Strategic Importance Module config objects.
 */
public enum StiConfigParticipantRole implements IParticipantRole {
    /**
     * Roles that can be held on STI configuration objects.
     */
    RESPONSIBLE,
    ADMINISTRATOR,
    VIEWER
}
