package com.dradenor.suite.modules.qlf.frontend.util.assigner;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * 
 *         {@link com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration.ParticipantsCustomRolesAssigner}
 *         implementation which assigns
 *         predefined roles to assessment. Typically this assigner is used for
 *         roles which are automatically filled out by system
 * 
 */
@Configurable
public class AssessmentAutomaticExecutionRolesAssigner extends AssessmentCustomRolesAssigner {

    /**
     * Overrides the parent entirely, so neither the default, template nor releaser rules run here.
     * Only the current user as responsible and the supplier's external respondents are added.
     */
    @Override
    public void assignRoles(final IDomainObject object, final IParticipantStoreStatefulService participantService) {
        participantService.addRole(CurrentUser.get(), QLFInquiryParticipantRole.RESPONSIBLE);
        // The cast fails with ClassCastException for anything but an Assessment.
        assignExternalParticipants(participantService, (Assessment) object);
    }
}
