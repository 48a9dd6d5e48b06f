/*
 * Decides whether an account or account group holds every permission level that a set of
 * participant roles requires on one workflow object. Each public entry point first rejects
 * subjects whose class is not the configured workflow class or a subtype of it. It then walks the
 * roles in order, looks up each role's required levels in the map, and asks the permission service
 * about each level against the specific subject. The first refused level ends the whole check with
 * false. Subclasses can change the compatibility rule and the permission call through the
 * protected hooks.
 */
package com.dradenor.suite.modules.participant.validator;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ParticipantRoleChecker implements IParticipantRoleChecker {

    /**
     * The class that subjects must be assignable to; checkForCompatibility compares each subject
     * against it.
     */
    private final Class workflowObjectClass;

    /**
     * Injected by bean name; setPermissionService replaces it, and both checkPermissions overloads
     * read it through getPermissionService.
     */
    @Resource(name = "permissionService")
    private PermissionService permissionService;
    /**
     * Map of required permission levels for each participant roles.
     */
    private final Map<IParticipantRole, Set<IPermissionLevel>> requiredPermissions;

    /**
     * Stores the map reference itself; a role missing from it carries no requirement.
     */
    public ParticipantRoleChecker(final Class pWorkflowObjectClass, final Map<IParticipantRole,
            Set<IPermissionLevel>> pRequiredPermissions) {
        this.requiredPermissions = pRequiredPermissions;
        this.workflowObjectClass = pWorkflowObjectClass;
    }

    /**
     * A role absent from the map, or mapped to an empty set, needs nothing and yields true;
     * otherwise every level must pass, and the loop stops at the first failure.
     */
    protected boolean isParticipantReadyForRole(final Account pParticipant, final IParticipantRole pParticipantRole,
            final IdClassPair pSubject) {
        final Set<IPermissionLevel> requiredPermissionLevels = requiredPermissions.get(pParticipantRole);
        if (requiredPermissionLevels != null) {
            for (IPermissionLevel requiredLevel : requiredPermissionLevels) {
                if (!checkPermissions(pParticipant, requiredLevel, pSubject)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same rule as the Account version, with the group passed to the group overload of
     * checkPermissions.
     */
    protected boolean isParticipantReadyForRole(final AccountGroup pParticipant, final IParticipantRole pParticipantRole,
            final IdClassPair pSubject) {
        final Set<IPermissionLevel> requiredPermissionLevels = requiredPermissions.get(pParticipantRole);
        if (requiredPermissionLevels != null) {
            for (IPermissionLevel requiredLevel : requiredPermissionLevels) {
                if (!checkPermissions(pParticipant, requiredLevel, pSubject)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isParticipantReadyForRoles(final Account pParticipant, final IdClassPair pSubject, final Collection<IParticipantRole> pParticipantRoles) {
        // Copies the roles into an exactly sized array so that the varargs overload does the
        // compatibility check and the loop; an empty collection yields true once that check
        // passes.
        IParticipantRole[] participantRoles = new IParticipantRole[pParticipantRoles.size()];
        pParticipantRoles.toArray(participantRoles);
        return isParticipantReadyForRoles(pParticipant, pSubject, participantRoles);
    }

    @Override
    public boolean isParticipantReadyForRoles(final Account pParticipant, final IdClassPair pSubject, final IParticipantRole... pParticipantRoles) {
        // Runs before any role is checked, so an incompatible subject throws even when no roles
        // are given.
        checkForCompatibility(pSubject);
        // Roles are checked in iteration order and the loop stops at the first role that fails;
        // for example, roles A (all levels granted) and B (one level refused) return false without
        // checking any later roles.
        for (IParticipantRole role : pParticipantRoles) {
            if (!isParticipantReadyForRole(pParticipant, role, pSubject)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isParticipantReadyForRoles(final AccountGroup pParticipant, final IdClassPair pSubject, final Collection<IParticipantRole> pParticipantRoles) {
        IParticipantRole[] participantRoles = new IParticipantRole[pParticipantRoles.size()];
        pParticipantRoles.toArray(participantRoles);
        return isParticipantReadyForRoles(pParticipant, pSubject, participantRoles);
    }

    @Override
    public boolean isParticipantReadyForRoles(final AccountGroup pParticipant, final IdClassPair pSubject, final IParticipantRole... pParticipantRoles) {
        checkForCompatibility(pSubject);
        for (IParticipantRole role : pParticipantRoles) {
            if (!isParticipantReadyForRole(pParticipant, role, pSubject)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Passes when the subject's class equals the workflow class or extends or implements it; for a
     * checker built for class X, a subject of a subclass of X passes, while a subject of a
     * superclass of X throws InappropriateUsageException naming both classes.
     */
    protected void checkForCompatibility(final IdClassPair pSubject) {
        if (!getWorkflowObjectClass().isAssignableFrom(pSubject.getClazz())) {
            StringBuilder sb = new StringBuilder();
            sb.append("It's forbidden to use this checker for objects of type: ").append(getWorkflowObjectClass().getName());
            sb.append(" to check the specified subject of type: ").append(pSubject.getClazz().getName());
            throw new InappropriateUsageException(new TranslatableLabel(sb.toString(), false));
        }
    }

    protected boolean checkPermissions(final Account pParticipant, final IPermissionLevel pLevel,
            final IdClassPair pSubject) {
        // Checks the level against the specific subject, not just its class.
        return getPermissionService().isAuthorizedFor(pParticipant, pLevel, pSubject);
    }

    protected boolean checkPermissions(final AccountGroup pParticipant, final IPermissionLevel pLevel,
            final IdClassPair pSubject) {
        return getPermissionService().isAuthorizedFor(pParticipant, pLevel, pSubject);
    }

    protected Class<?> getWorkflowObjectClass() {
        return workflowObjectClass;
    }

    public void setPermissionService(final PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    protected PermissionService getPermissionService() {
        return permissionService;
    }
}
