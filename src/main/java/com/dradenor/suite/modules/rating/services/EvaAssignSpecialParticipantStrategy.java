/*
 * Strategy contract for assigning participant DTOs as evaluators or as coordinators; both methods
 * take the same collection type and return nothing.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.followup.ParticipantDTO;

import java.util.Collection;

public interface EvaAssignSpecialParticipantStrategy {

    void assignEvaluators(final Collection<ParticipantDTO> contributors);

    void assignCoordinators(final Collection<ParticipantDTO> contributors);
}
