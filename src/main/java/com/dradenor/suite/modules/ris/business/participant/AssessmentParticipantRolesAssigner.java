/*
 * Adjusts assessment roles in the stateful participant store. First it strips RESPONSIBLE from
 * every top-level user except the current user. Then, unless the assessment releases
 * automatically, it makes the current user a RELEASER when the template demands the initiator as
 * releaser or when no top-level user holds RELEASER yet.
 */
package com.dradenor.suite.modules.ris.business.participant;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AssessmentParticipantRolesAssigner implements ParticipantsConfiguration.ParticipantsCustomRolesAssigner {

    @Override
    public void assignRoles(final IDomainObject object, final IParticipantStoreStatefulService participantService) {
        // Runs before the releaser lookup; it only touches RESPONSIBLE, so the releaser list read
        // below is not changed by it.
        removeResponsibleExceptCurrentUser(participantService);
        final Assessment assessment = (Assessment) object;
        final Template template = assessment.getTemplate();
        final List<ParticipantDTO> releasers = participantService.findAll(
                new ParticipantToDTOTransformer(),
                ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(AssessmentParticipantRole.RELEASER));

        if ((AssessmentUtil.isNotAutoRelease(assessment)) && (initiatorShouldBeReleaser(template, releasers))) {
            participantService.addRole(CurrentUser.get(), AssessmentParticipantRole.RELEASER);
        }
    }

    private boolean initiatorShouldBeReleaser(final Template template, final List<ParticipantDTO> releasers) {
        // Example: a template that does not require the initiator, with releasers [A], gives
        // false. An empty or null list gives true, because CollectionUtils.isEmpty treats null as
        // empty.
        if (template.isInitiatorMustBeAsReleaser() || (CollectionUtils.isEmpty(releasers))) {
            return true;
        }
        return false;
    }

    private void removeResponsibleExceptCurrentUser(final IParticipantStoreStatefulService participantService) {
        final List<ParticipantDTO> responsibles = participantService.findAll(new ParticipantToDTOTransformer(),
                ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(AssessmentParticipantRole.RESPONSIBLE));
        for (final ParticipantDTO participant : responsibles) {
            // Each participant's entity must be non-null, because equals is called on it. The
            // current user keeps RESPONSIBLE: holders [current, B] leave only current.
            if (!participant.getEntity().equals(CurrentUser.get())) {
                participantService.removeRole(participant.getEntity(), AssessmentParticipantRole.RESPONSIBLE);
            }
        }
    }
}
