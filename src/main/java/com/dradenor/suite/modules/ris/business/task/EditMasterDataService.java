/*
 * Completes the master-data editing task for an assessment. It validates the scope, saves the
 * assessment and, when the caller flagged a scope change, re-runs hard-fact subscription through
 * silent aggregation. It then finishes the workflow task without a comment and notifies
 * administrators, responsibles and viewers. The scope flag is set beforehand through
 * setScopeChanged, and nothing here clears it.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.modules.ris.business.hardfact.ISilentAggregationProcessingService;
import com.dradenor.suite.modules.ris.business.validator.AssessmentValidator;
import com.dradenor.suite.modules.ris.workflow.EditMasterDataTaskController;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

class EditMasterDataService extends ManageActionService implements IEditMasterDataService {

    private boolean scopeChanged;

    private ISilentAggregationProcessingService silentAggregationProcessingService;

    private AssessmentValidator assessmentValidator;

    public String getTaskName() {
        return EditMasterDataTaskController.TASK_NAME;
    }

    @Override
    public void setScopeChanged(boolean answer) {
        scopeChanged = answer;
    }

    private void validateScope() {
        assessmentValidator.validateScope(getDomainObject());
    }

    private void sendNotifications() {
        sendNotifications("Assessment_keydata_changed_to_administrator",
                "Assessment_keydata_changed_to_responsible",
                "Assessment_keydata_changed_to_viewer");
    }

    private void processScopeChanges() {
        // The silent-aggregation service takes the assessment and the task uid as state, so both
        // must be set before processResubscribe is called.
        silentAggregationProcessingService.setAssessment(getDomainObject());
        silentAggregationProcessingService.setTaskUid(getWorkflowTask().getUid());
        silentAggregationProcessingService.processResubscribe();
    }

    @Transactional
    @Override
    public void finishManageAction() {
        // If the validator throws, nothing is saved, resubscribed, finished or notified.
        validateScope();
        saveOrUpdate(getDomainObject());
        if (scopeChanged) {
            processScopeChanges();
        }
        finishTask(getWorkflowTask(), null);
        // Notifications are sent after finishTask, so they go out only if finishing the task did
        // not throw.
        sendNotifications();
    }

    @Required
    public void setSilentAggregationProcessingService(ISilentAggregationProcessingService silentAggregationProcessingService) {
        this.silentAggregationProcessingService = silentAggregationProcessingService;
    }

    @Required
    public void setAssessmentValidator(AssessmentValidator assessmentValidator) {
        this.assessmentValidator = assessmentValidator;
    }

}
