/*
 * Completes the participant-editing task. The caller first supplies the participant store through
 * setParticipantService. finishManageAction then validates the participants it holds, saves the
 * assessment and finishes the workflow task without a comment.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.ris.business.validator.AssessmentValidator;
import com.dradenor.suite.modules.ris.workflow.EditParticipantsTaskController;

import org.springframework.beans.factory.annotation.Required;

class EditParticipantsService extends ManageActionService implements IEditParticipantsService {

    private IParticipantStoreStatefulService participantService;

    private AssessmentValidator assessmentValidator;

    public String getTaskName() {
        return EditParticipantsTaskController.TASK_NAME;
    }

    @Override
    public void finishManageAction() {
        // Guava throws NullPointerException here when setParticipantService was never called,
        // before any validation or saving.
        Preconditions.checkNotNull(participantService);
        validateParticipants();
        // Only the assessment is saved here; the participant store is used only for validation.
        saveOrUpdate(domainObject);
        finishTask(getWorkflowTask(), null);
    }

    private void validateParticipants() {
        assessmentValidator.validateParticipants(participantService);
    }

    @Override
    public void setParticipantService(IParticipantStoreStatefulService participantService) {
        this.participantService = participantService;
    }

    @Required
    public void setAssessmentValidator(AssessmentValidator assessmentValidator) {
        this.assessmentValidator = assessmentValidator;
    }

}
