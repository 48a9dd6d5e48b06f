/*
 * Demotes every top-level participant holding StiParticipantRole.RESPONSIBLE, other than the
 * current user, to ADMINISTRATOR on a stateful participant store, leaving the current user as the
 * only remaining responsible among them.
 */
package com.dradenor.suite.modules.sti.services.participant;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.sti.domain.participants.StiParticipantRole;

import java.util.List;

public class StiParticipantsCustomRolesAssigner implements ParticipantsConfiguration.ParticipantsCustomRolesAssigner {

    @Override
    public void assignRoles(IDomainObject object, IParticipantStoreStatefulService participantService) {
        // Collects only top-level users who currently hold RESPONSIBLE, so other participants are
        // never touched.
        List<ParticipantDTO> responsibles = participantService.findAll(new ParticipantToDTOTransformer(),
                ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(StiParticipantRole.RESPONSIBLE));

        for (ParticipantDTO participantDTO : responsibles) {
            if (!participantDTO.getEntity().equals(CurrentUser.get())) {
                // RESPONSIBLE is removed before ADMINISTRATOR is added, so a demoted participant
                // ends up holding ADMINISTRATOR and not RESPONSIBLE.
                participantService.removeRole(participantDTO.getEntity(), StiParticipantRole.RESPONSIBLE);
                participantService.addRole(participantDTO.getEntity(), StiParticipantRole.ADMINISTRATOR);
            }
        }
    }
}
