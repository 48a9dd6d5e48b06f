/*
 * Reactivates an assessment as a workflow task. finishManageAction validates the task comment and
 * saves the assessment. It sets the status to under review when a pending contribution exists and
 * to active otherwise, then resubscribes hard facts through silent aggregation. Finally it
 * finishes the task with the comment and notifies administrators, responsibles and viewers.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.modules.ris.business.hardfact.ISilentAggregationProcessingService;
import com.dradenor.suite.modules.ris.business.validator.CommentValidator;
import com.dradenor.suite.modules.ris.domain.process.assessment.AssessmentStatus;
import com.dradenor.suite.modules.ris.workflow.Tasks;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class ReactivateAssessmentService extends ManageActionService {

    /**
     * Created here rather than injected, so configuration cannot replace it.
     */
    private CommentValidator validator = new CommentValidator();

    private ISilentAggregationProcessingService silentAggregationProcessingService;

    public String getTaskName() {
        return Tasks.Reactivate_Assessment.getName();
    }

    private void resolveAssessmentStatus() {
        boolean exists = contributionLoader.pendingContributionExists(domainObject);
        // Example: an assessment with one pending contribution becomes UNDER_REVIEW, and one with
        // none becomes ACTIVE. This runs after saveOrUpdate, within the same transaction.
        domainObject.setStatus(exists ? AssessmentStatus.UNDER_REVIEW : AssessmentStatus.ACTIVE);
    }

    private void sendNotifications() {
        sendNotifications("Assessment_activated_to_administrator",
                "Assessment_activated_to_responsible",
                "Assessment_activated_to_viewer");
    }

    private void subscribeToHardfacts() {
        silentAggregationProcessingService.setAssessment(domainObject);
        silentAggregationProcessingService.setTaskUid(getWorkflowTask().getUid());
        silentAggregationProcessingService.processResubscribe();
    }

    @Transactional
    @Override
    public void finishManageAction() {
        String comment = getTaskComment();
        validator.validate(comment);
        saveOrUpdate(domainObject);
        resolveAssessmentStatus();
        subscribeToHardfacts();
        // Unlike the editing services, which pass null, this passes the validated comment to
        // finishTask.
        finishTask(getWorkflowTask(), comment);
        sendNotifications();
    }

    @Required
    public void setSilentAggregationProcessingService(ISilentAggregationProcessingService silentAggregationProcessingService) {
        this.silentAggregationProcessingService = silentAggregationProcessingService;
    }

}
