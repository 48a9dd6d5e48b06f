/*
 * Assigns custom roles when participants are attached to a rating. It first demotes every
 * top-level initiator other than the current user to administrator, so the current user is left as
 * the only initiator among them. It then checks that the object is an AbstractRating and, if a
 * template exists, adds the current user as releaser according to the template's
 * InitiatorAsReleaser setting and the releasers already present.
 */
package com.dradenor.suite.modules.rating.services.participant;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.InitiatorAsReleaser;

import java.util.List;

/**
 * Logic for attaching participants to ratings
 *
 */
public class AbstractRatingParticipantsCustomRolesAssigner implements ParticipantsConfiguration.ParticipantsCustomRolesAssigner {

    public void assignRoles(IDomainObject object, IParticipantStoreStatefulService participantService) {

        // Every initiator other than the current user becomes an administrator:
        // CUSTOM RULE: Only one initiator person at a time!
        List<ParticipantDTO> responsibles = participantService.findAll(new ParticipantToDTOTransformer(),
                ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(EvaRatingParticipantRole.INITIATOR));
        for (ParticipantDTO participantDTO : responsibles) {
            // Identity is decided by equals against the current user, so only other accounts lose
            // the INITIATOR role.
            if (!participantDTO.getEntity().equals(CurrentUser.get())) {
                participantService.removeRole(participantDTO.getEntity(), EvaRatingParticipantRole.INITIATOR);
                participantService.addRole(participantDTO.getEntity(), EvaRatingParticipantRole.ADMINISTRATOR);
            }
        }

        // Add the current user as releaser if the template's InitiatorAsReleaser setting is ALWAYS,
        // or IF_NO_OTHER_RELEASE_IS_AVAILABLE and there is no releaser yet
        Preconditions.checkArgument(object instanceof AbstractRating);
        final AbstractRating rating = (AbstractRating) object;
        if (rating.getEvaluationTemplate() != null) {

            InitiatorAsReleaser initiatorAsReleaser = rating.getEvaluationTemplate().getInitiatorAsReleaser();
            // The releaser list is read before the current user may be added, so
            // IF_NO_OTHER_RELEASE_IS_AVAILABLE judges the state as it was.
            List<ParticipantDTO> releasers = participantService.findAll(new ParticipantToDTOTransformer(),
                    ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(EvaRatingParticipantRole.RELEASER));
            // && binds tighter than ||, so ALWAYS adds the releaser role regardless of existing
            // releasers, while IF_NO_OTHER_RELEASE_IS_AVAILABLE adds it only when the list is
            // empty; any other setting adds nothing.
            if (InitiatorAsReleaser.ALWAYS.equals(initiatorAsReleaser) ||
                    InitiatorAsReleaser.IF_NO_OTHER_RELEASE_IS_AVAILABLE.equals(initiatorAsReleaser) && releasers.isEmpty()) {
                participantService.addRole(CurrentUser.get(), EvaRatingParticipantRole.RELEASER);
            }
        }
    }

}
