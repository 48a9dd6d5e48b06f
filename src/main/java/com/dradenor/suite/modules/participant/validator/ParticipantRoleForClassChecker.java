/*
 * Variant of the map-based checker that accepts subjects of any class and checks account
 * permissions against the configured workflow class rather than the individual subject.
 */
package com.dradenor.suite.modules.participant.validator;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Map;
import java.util.Set;

public class ParticipantRoleForClassChecker extends ParticipantRoleChecker {

    public ParticipantRoleForClassChecker(final Class pWorkflowObjectClass, final Map<IParticipantRole,
            Set<IPermissionLevel>> pRequiredPermissions) {
        super(pWorkflowObjectClass, pRequiredPermissions);
    }

    /**
     * Accepts every subject, whatever its class.
     */
    @Override
    protected void checkForCompatibility(final IdClassPair pSubject) {
        //do nothing
    }

    /**
     * Only the Account overload is overridden; group checks still use the inherited per-subject
     * call.
     */
    @Override
    protected boolean checkPermissions(final Account pParticipant, final IPermissionLevel pLevel, final IdClassPair pSubject) {
        return getPermissionService().isAuthorizedFor(pParticipant, pLevel, getWorkflowObjectClass());
    }
}
