/*
 * Assigns roles to an assessment by copying them from its template. It reads all top-level
 * participants of the assessment's template through the stateless store, as DTOs, and adds their
 * roles to the assessment's stateful participant store.
 */
package com.dradenor.suite.modules.ris.business.participant;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

/**
 * Assessment participants roles assigner based on Template full copy
 */
public class AssessmentFullTemplateCopyAssigner implements ParticipantsConfiguration.ParticipantsCustomRolesAssigner {

    /**
     * Reads the template's participants. The setter is marked required, so this must be injected
     * before assignRoles runs.
     */
    private IParticipantStoreStatelessService participantStatelessService;

    @Override
    public void assignRoles(final IDomainObject object,
                            final IParticipantStoreStatefulService participantService) {
        // The object must be an Assessment; any other IDomainObject fails the cast with
        // ClassCastException.
        final Template template = ((Assessment) object).getTemplate();
        final List<ParticipantDTO> participants = participantStatelessService.findAll(template,
                new ParticipantToDTOTransformer(),
                ParticipantsWalkerBuilder.isTopLevelAnythingFilter());

        // Adds the template's roles to the store passed in; nothing in this method removes
        // participants the assessment already has.
        participantService.addRoles(participants);
    }

    @Required
    public void setParticipantStatelessService(final IParticipantStoreStatelessService participantStatelessService) {
        this.participantStatelessService = participantStatelessService;
    }
}
