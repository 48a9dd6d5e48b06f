/*
 * Decides whether an account or account group holds every permission level that a set of
 * participant roles requires, taking each role's levels from a list of role definitions. The
 * public entry points walk the roles in order and stop at the first role whose levels are not all
 * granted. Unlike the map-based checker, it never rejects a subject. For each level,
 * checkPermissions asks isCheckRestrictions whether the subject's class falls under the protected
 * class; if so it checks against the specific subject, otherwise against the protected class as a
 * whole. Subclasses override isCheckRestrictions to choose between the two.
 */
package com.dradenor.suite.modules.participant.validator;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.account.domain.IPermissionLevel;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;

import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ParticipantRoleCheckerDecomposed implements IParticipantRoleCheckerDecomposed {

    /**
     * Decides, per subject, whether checks go to the object itself or to this class.
     */
    private final Class protectedObjectClass;

    /**
     * Searched in order by getPermissionsByRole, so an earlier definition wins when a role is
     * repeated.
     */
    private final List<ParticipantRoleDefinition> definitions;

    @Resource(name = "permissionService")
    private PermissionService permissionService;

    public ParticipantRoleCheckerDecomposed(final Class pProtectedObjectClass, final List<ParticipantRoleDefinition> pDefinitions) {
        this.definitions = pDefinitions;
        this.protectedObjectClass = pProtectedObjectClass;
    }

    /**
     * A role with no definition, or with an empty permission list, passes; otherwise each level
     * must be granted, and the first refusal returns false.
     */
    protected boolean isParticipantReadyForRole(final Account pParticipant, final IParticipantRole pParticipantRole,
            final IdClassPair pSubject) {
        final List<PermissionLevel> requiredPermissionLevels = getPermissionsByRole(pParticipantRole);
        if (requiredPermissionLevels != null) {
            for (IPermissionLevel requiredLevel : requiredPermissionLevels) {
                if (!checkPermissions(pParticipant, requiredLevel, pSubject)) {
                    return false;
                }
            }
        }
        return true;
    }

    protected boolean isParticipantReadyForRole(final AccountGroup pParticipant, final IParticipantRole pParticipantRole,
            final IdClassPair pSubject) {
        final List<PermissionLevel> requiredPermissionLevels = getPermissionsByRole(pParticipantRole);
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
     * Linear scan that returns the permissions of the first definition whose role equals the given
     * one, or null when none matches, which callers treat as no requirement.
     */
    private List<PermissionLevel> getPermissionsByRole(final IParticipantRole pParticipantRole) {
        for (final ParticipantRoleDefinition definition : definitions) {
            if (pParticipantRole.equals(definition.getRole())) {
                return definition.getPermissions();
            }
        }
        return null;
    }

    @Override
    public boolean isParticipantReadyForRoles(final Account pParticipant, final IdClassPair pSubject, final Collection<IParticipantRole> pParticipantRoles) {
        // Copies the roles into an exactly sized array and delegates to the varargs overload; an
        // empty collection returns true.
        IParticipantRole[] participantRoles = new IParticipantRole[pParticipantRoles.size()];
        pParticipantRoles.toArray(participantRoles);
        return isParticipantReadyForRoles(pParticipant, pSubject, participantRoles);
    }

    @Override
    public boolean isParticipantReadyForRoles(final Account pParticipant, final IdClassPair pSubject, final IParticipantRole... pParticipantRoles) {
        // No compatibility check happens here, so a subject of any class is accepted.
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
        for (IParticipantRole role : pParticipantRoles) {
            if (!isParticipantReadyForRole(pParticipant, role, pSubject)) {
                return false;
            }
        }
        return true;
    }

    protected boolean checkPermissions(final Account pParticipant, final IPermissionLevel pLevel,
            final IdClassPair pSubject) {
        // Example: with protected class X, a subject of X or of a subclass is checked as that
        // object, while a subject of an unrelated class is checked against X itself.
        boolean isCheckRestrictions = isCheckRestrictions(pSubject);
        if (isCheckRestrictions) {
            return getPermissionService().isAuthorizedFor(pParticipant, pLevel, pSubject);
        }
        return getPermissionService().isAuthorizedFor(pParticipant, pLevel, this.protectedObjectClass);
    }

    protected boolean checkPermissions(final AccountGroup pParticipant, final IPermissionLevel pLevel,
            final IdClassPair pSubject) {
        boolean isCheckRestrictions = isCheckRestrictions(pSubject);
        if (isCheckRestrictions) {
            return getPermissionService().isAuthorizedFor(pParticipant, pLevel, pSubject);
        }
        return getPermissionService().isAuthorizedFor(pParticipant, pLevel, this.protectedObjectClass);
    }

    /**
     * True when the subject's class is the protected class or a subtype of it.
     */
    protected boolean isCheckRestrictions(final IdClassPair pSubject) {
        return this.protectedObjectClass.isAssignableFrom(pSubject.getClazz());
    }

    protected Class<?> getProtectedObjectClass() {
        return this.protectedObjectClass;
    }

    public void setPermissionService(final PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    protected PermissionService getPermissionService() {
        return permissionService;
    }

    /**
     * Returns the stored list itself, so changes made through it affect later lookups.
     */
    public List<ParticipantRoleDefinition> getDefinitions() {
        return definitions;
    }
}
