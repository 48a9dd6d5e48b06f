/*
 * Keeps participant roles in step with evaluator changes made while initiating a task. With a
 * participant store service supplied, updateParticipants turns each persisted result into an added
 * role and each deleted one into a removed role on that service, then writes to the database only
 * when at least one role changed. Without the service it falls back to the inherited participant
 * update.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.services.processor.IInitiateTaskEvaluatorProcessor;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class InitiateTaskEvaluatorProcessor extends BaseNewEvaluatorProcessor implements IInitiateTaskEvaluatorProcessor {

    private IParticipantStoreStatefulService participantStoreStatefulService;

    /**
     * The participant store service may be null, which selects the inherited participant update.
     */
    public InitiateTaskEvaluatorProcessor(NewRatingContributionContainer container, NewRatingContributionContainerPersister containerPersister,
            IParticipantStoreStatefulService participantStoreStatefulService) {
        super(container, containerPersister);
        this.participantStoreStatefulService = participantStoreStatefulService;
    }

    @Override
    protected void updateParticipants(Collection<UpdateHumanContributionResult> updateEvaluatorResults) {
        if (participantStoreStatefulService != null) {
            // Initializes the store lazily with the inherited container's inquiry before any role
            // change.
            if (!participantStoreStatefulService.isInitialized()) {
                participantStoreStatefulService.initialize(container.getInquiry());
            }
            boolean changed = false;
            for (UpdateHumanContributionResult updateEvaluatorResult : updateEvaluatorResults) {
                ContributionOperation contributionOperation = updateEvaluatorResult.getContributionOperation();
                // Only PERSIST and DELETE change roles; results with any other operation are
                // skipped and do not count as a change. Example: one PERSIST and one other result
                // give one addRole and one database update.
                if (ContributionOperation.PERSIST.equals(contributionOperation)) {
                    participantStoreStatefulService.addRole(updateEvaluatorResult.getAccount(), updateEvaluatorResult.getParticipantRole());
                    changed = true;
                }
                if (ContributionOperation.DELETE.equals(contributionOperation)) {
                    participantStoreStatefulService.removeRole(updateEvaluatorResult.getAccount(), updateEvaluatorResult.getParticipantRole());
                    changed = true;
                }
            }
            if (changed) {
                participantStoreStatefulService.performParticipantsUpdateInDB(false);
            }
            // Returning here keeps the inherited update from also running.
            return;
        }
        super.updateParticipants(updateEvaluatorResults);
    }

}
