/*
 * Reuses the decomposed role checker but makes every permission check class-level, so each
 * required level is checked against the protected class instead of the individual subject.
 */
package com.dradenor.suite.modules.participant.validator;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;

import java.util.List;

public class BulkParticipantRoleCheckerDecomposed extends ParticipantRoleCheckerDecomposed{

    public BulkParticipantRoleCheckerDecomposed(final Class pProtectedObjectClass, final List<ParticipantRoleDefinition> pDefinitions) {
        super(pProtectedObjectClass, pDefinitions);
    }

    @Override
    protected boolean isCheckRestrictions(final IdClassPair pSubject) {
        // Forces the class-level branch in checkPermissions for every subject.
        return false;
    }

}
