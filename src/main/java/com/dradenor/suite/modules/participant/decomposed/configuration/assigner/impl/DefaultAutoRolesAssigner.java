/*
 * Gives the current user every auto-assigned role that does not target groups, taken from the
 * participant service's working copy of role definitions. The system user receives each such role
 * whatever its scope. Any other user receives only roles whose scope does not exclude that user's
 * account kind.
 */
package com.dradenor.suite.modules.participant.decomposed.configuration.assigner.impl;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

public class DefaultAutoRolesAssigner implements ParticipantsConfiguration.ParticipantsCustomRolesAssigner {

    @Override
    public void assignRoles(IDomainObject object, IParticipantStoreStatefulService participantService) {
        for (ParticipantRoleDefinition def : participantService.getSupportedRoleDefinitionWorkCopy().getDefinitions()) {
            // Definitions with target GROUP are skipped; the role is cast to IParticipantRole, so
            // a role that does not implement it throws ClassCastException.
            if (def.isAutoAssigned() && def.getTarget() != ParticipantRoleDefinition.Target.GROUP) {
                if (CurrentUser.isSystem()) {
                    processAutoAssignedRoleForSystemAccount(object, participantService, (IParticipantRole) def.getRole());
                } else if (currentUserCorrespondsToRoleScope(def.getScope())) {
                    participantService.addRole(CurrentUser.get(), (IParticipantRole) def.getRole());
                }
            }
        }
    }

    /**
     * True unless an internal account meets EXTERNAL scope or an external account meets INTERNAL
     * scope. Any other scope, or an account of neither kind, passes; for an account of neither
     * kind the scope is not even dereferenced. Example: InternalAccount with INTERNAL scope gives
     * true.
     */
    private boolean currentUserCorrespondsToRoleScope(ParticipantRoleDefinition.Scope scope) {
        return (!(CurrentUser.get() instanceof InternalAccount) || !scope.equals(ParticipantRoleDefinition.Scope.EXTERNAL)) &&
                (!(CurrentUser.get() instanceof ExternalAccount) || !scope.equals(ParticipantRoleDefinition.Scope.INTERNAL));
    }

    /**
     * Public hook for the system-user branch; here it adds the role to the current user, the same
     * call as the scoped branch.
     */
    public void processAutoAssignedRoleForSystemAccount(IDomainObject object,
                                                        IParticipantStoreStatefulService participantService,
                                                        IParticipantRole role) {
        participantService.addRole(CurrentUser.get(), role);
    }
}
