/*
 * Turns every participant into a ParticipantDTO carrying the entity and the roles exactly as
 * passed in, so the result is never absent for a non-null participant; groups and accounts are
 * handled alike.
 */
package com.dradenor.suite.modules.participant.decomposed.service.impl;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantWalker;

import java.util.Collection;

/**
 * Transforms participant to DTO.
 */
public class ParticipantToDTOTransformer implements IParticipantWalker.IParticipantTransformer<ParticipantDTO> {

    @Override
    public Optional<ParticipantDTO> transform(AbstractAccountEntity who, Collection<IParticipantRole> roles) {
        // A null participant throws NullPointerException.
        Preconditions.checkNotNull(who);
        return Optional.of(new ParticipantDTO(who, roles));
    }
}
