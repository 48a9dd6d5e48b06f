package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Transforms participant to DTO.<br/>
 * Participant with empty roles after excluding specific roles are excluded from result.
 */
public class ParticipantToDTOExcludingRolesTransformer extends ParticipantToDTOTransformer {

    private Collection<? extends IParticipantRole> excludedRoles;

    /**
     * Leaves excludedRoles null, so setExcludedRoles must be called before transform.
     */
    public ParticipantToDTOExcludingRolesTransformer() {
    }

    public ParticipantToDTOExcludingRolesTransformer(Collection<? extends IParticipantRole> excludedRoles) {
        this.excludedRoles = excludedRoles;
    }

    @Override
    public Optional<ParticipantDTO> transform(AbstractAccountEntity who, Collection<IParticipantRole> roles) {
        // Copies the roles into a set so the caller's collection is untouched and duplicates
        // collapse.
        final Set<IParticipantRole> filteredRoles = new HashSet<IParticipantRole>(roles);
        // Throws NullPointerException if no excluded roles were set through the constructor or
        // setter.
        filteredRoles.removeAll(excludedRoles);

        // Example: roles {A, B} with A excluded gives a DTO for {B}; roles {A} alone gives absent.
        return filteredRoles.isEmpty()
               ? Optional.<ParticipantDTO>absent()
               : super.transform(who, filteredRoles);
    }

    /**
     * Sets collection of roles to exclude.
     *
     * @param excludedRoles collection of roles to exclude
     */
    public void setExcludedRoles(Collection<? extends IParticipantRole> excludedRoles) {
        this.excludedRoles = excludedRoles;
    }

    /**
     * Returns collection of roles that are excluded.
     *
     * @return collection of roles that are excluded
     */
    public Collection<? extends IParticipantRole> getExcludedRoles() {
        return excludedRoles;
    }
}
