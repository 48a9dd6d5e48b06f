/*
 * Copies every top-level participant, with its roles, from an assessment's spontaneous template
 * into that assessment's participant store. Reading goes through the stateless service, which
 * works on the stored template, while writing goes through the stateful store passed in by the
 * caller.
 */
package com.dradenor.suite.modules.qlf.frontend.util.assigner;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Assessment participants general roles assigner. Assigns all roles, assigned
 * to spontaneous template
 * 
 */

@Configurable
public class AssessmentFullTemplateCopyAssigner implements ParticipantsConfiguration.ParticipantsCustomRolesAssigner {

    @Autowired
    private IParticipantStoreStatelessService statelessService;

    public AssessmentFullTemplateCopyAssigner() {
    }

    @Override
    public void assignRoles(final IDomainObject object, final IParticipantStoreStatefulService participantService) {
        // copy roles from spontaneous template
        final SpontaneousAssessmentTemplate template = ((Assessment) object).getSpontaneousTemplate();
        // The object must be an Assessment. The template's participants are read with the
        // top-level filter and turned into ParticipantDTOs, then the whole list is added to the
        // store in one call.
        final List<ParticipantDTO> participants = statelessService.findAll(template, new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isTopLevelAnythingFilter());
        participantService.addRoles(participants);
    }
}
