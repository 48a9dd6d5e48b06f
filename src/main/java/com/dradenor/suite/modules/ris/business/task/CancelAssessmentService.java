/*
 * Cancels an assessment through its cancel workflow task. After a comment check, the status and
 * save come first, then cleanup of delayed aggregations and hard-fact subscriptions. The task is
 * then finished with the comment and notifications are sent. domainObject and hardFactSubscriber
 * come from ManageActionService.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.modules.ris.business.hardfact.IDelayedAggregationService;
import com.dradenor.suite.modules.ris.business.validator.CommentValidator;
import com.dradenor.suite.modules.ris.domain.process.assessment.AssessmentStatus;
import com.dradenor.suite.modules.ris.workflow.CancelAssessmentTaskController;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class CancelAssessmentService extends ManageActionService {

    private CommentValidator validator = new CommentValidator();
    private IDelayedAggregationService delayedAggregationService;


    @Override
    public String getTaskName() {
        return CancelAssessmentTaskController.TASK_NAME;
    }

    @Override
    @Transactional
    public void finishManageAction() {
        // The comment is validated before any state changes, so a rejected comment leaves the
        // assessment untouched.
        String taskComment = getTaskComment();
        validator.validate(taskComment);

        domainObject.setStatus(AssessmentStatus.CANCELED);
        saveOrUpdate(domainObject);

        // Unlike deactivation, cancelling also removes every pending delayed aggregation for the
        // assessment.
        deleteDelayedAggregations();

        unSubscribeFromHardFacts();
        finishTask(getWorkflowTask(), taskComment);
        sendNotifications();
    }

    /*------------------------------------------------------------ Helper methods ------------------------------------------------------------*/

    //notification=======

    private void sendNotifications() {
        // Three notification keys, one each for administrator, responsible and viewer recipients.
        sendNotifications("Assessment_cancelled_to_administrator", "Assessment_cancelled_to_responsible", "Assessment_cancelled_to_viewer");
    }

    private void unSubscribeFromHardFacts() {
        hardFactSubscriber.unSubscribe(domainObject);
    }

    //delayed aggregations=======

    private void deleteDelayedAggregations() {
        delayedAggregationService.removeAllDelayedAggregations(domainObject);
    }

    /*------------------------------------------------------------ Getters / Setters ------------------------------------------------------------*/

    @Required
    public void setDelayedAggregationService(final IDelayedAggregationService delayedAggregationService) {
        this.delayedAggregationService = delayedAggregationService;
    }

}
