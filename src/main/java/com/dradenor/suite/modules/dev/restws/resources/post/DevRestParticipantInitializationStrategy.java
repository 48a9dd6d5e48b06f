/*
 * Initializes a measure's participant store and then merges in participants supplied with a REST
 * request. The store is always initialized first, even when no participants are supplied. If any
 * supplied participant carries the responsible role, the store's current internal responsible
 * loses that role before the new roles are added. This lets the incoming responsible take its
 * place.
 */
package com.dradenor.suite.modules.dev.restws.resources.post;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevParticipantInitializeStrategy;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;

import java.util.Collection;
import java.util.List;

public class DevRestParticipantInitializationStrategy implements DevParticipantInitializeStrategy{

    public void initializeParticipants(MctMeasure measure, IParticipantStoreStatefulService storeStatefullService, Collection<ParticipantDTO> predefinedParticipants){

        // Runs before the empty check, so the measure gets its default participants even when none
        // are supplied.
        storeStatefullService.initialize(measure);

        if (predefinedParticipants == null || predefinedParticipants.isEmpty()) {
            return;
        }

        Optional<AbstractAccountEntity> responsibleFromRequestOptional = findResponsibleAccountInRequestParticipants(predefinedParticipants);

        if (responsibleFromRequestOptional.isPresent()) {
            List<Account> currentResponsible = storeStatefullService.findAll(new ParticipantToAccountTransformer(),
                    ParticipantsWalkerBuilder.isInternalFilter(ParticipantsWalkerBuilder.isUserHasRoleFilter(MctMeasureParticipantRole.RESPONSIBLE)));
            // Exactly one internal responsible is required: a null list throws
            // NullPointerException, and zero or several matches throw IllegalArgumentException.
            Preconditions.checkArgument(Preconditions.checkNotNull(currentResponsible).size() == 1);
            // The role is removed before addRoles, so the incoming responsible is applied after
            // the existing one is gone.
            storeStatefullService.removeRole(currentResponsible.iterator().next(), MctMeasureParticipantRole.RESPONSIBLE);
        }

        storeStatefullService.addRoles(predefinedParticipants);
    }


    private Optional<AbstractAccountEntity> findResponsibleAccountInRequestParticipants(Collection<ParticipantDTO> predefinedParticipants) {
        // The first participant in iteration order that holds RESPONSIBLE wins; any later ones are
        // not examined.
        for (ParticipantDTO participantDTO : predefinedParticipants) {
            if (participantDTO.getRoles().contains(MctMeasureParticipantRole.RESPONSIBLE)) {
                return Optional.of(participantDTO.getEntity());
            }
        }
        return Optional.absent();
    }

}
