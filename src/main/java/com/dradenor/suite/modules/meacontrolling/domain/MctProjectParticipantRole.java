package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.modules.participant.IParticipantRole;

/**
 * Roles an account can hold as a project participant, persisted by constant name.
 */
public enum MctProjectParticipantRole implements IParticipantRole {
    RESPONSIBLE,
    ADMINISTRATOR,
    VIEWER
}
