/*
 * A roles assigner that leaves the participant store unchanged, for assessments that should start
 * with no participants.
 */
package com.dradenor.suite.modules.qlf.frontend.util.assigner;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Assessment participants roles assigner which assigns no roles.
 * 
 */

@Configurable
public class EmptyAssessmentRolesAssigner implements ParticipantsConfiguration.ParticipantsCustomRolesAssigner {

    public EmptyAssessmentRolesAssigner() {
    }

    /**
     * Intentionally empty. Both arguments are ignored, so any object, even null, is accepted
     * without error.
     */
    @Override
    public void assignRoles(final IDomainObject object, final IParticipantStoreStatefulService participantService) {
    }
}
