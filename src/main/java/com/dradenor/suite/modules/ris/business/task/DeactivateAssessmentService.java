/*
 * Deactivates an assessment through its deactivate workflow task. It checks the comment, then sets
 * the DEACTIVATED status and saves. It then stops hard-fact subscriptions, finishes the task and
 * notifies. Unlike cancellation, delayed aggregations are kept.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.modules.ris.business.validator.CommentValidator;
import com.dradenor.suite.modules.ris.domain.process.assessment.AssessmentStatus;
import com.dradenor.suite.modules.ris.workflow.DeactivateAssessmentTaskController;

import org.springframework.transaction.annotation.Transactional;

public class DeactivateAssessmentService extends ManageActionService {

    private CommentValidator validator = new CommentValidator();


    @Override
    public String getTaskName() {
        return DeactivateAssessmentTaskController.TASK_NAME;
    }

    @Override
    @Transactional
    public void finishManageAction() {
        String taskComment = getTaskComment();
        // Validation runs first, so no status change or save happens before the comment is
        // checked.
        validator.validate(taskComment);

        domainObject.setStatus(AssessmentStatus.DEACTIVATED);
        saveOrUpdate(domainObject);

        unSubscribeFromHardFacts();
        finishTask(getWorkflowTask(), taskComment);
        sendNotifications();
    }

    /*------------------------------------------------------------ Helper methods ------------------------------------------------------------*/

    //notification=======

    private void sendNotifications() {
        // The three keys target the administrator, responsible and viewer recipients.
        sendNotifications("Assessment_deactivated_to_administrator", "Assessment_deactivated_to_responsible", "Assessment_deactivated_to_viewer");
    }

    private void unSubscribeFromHardFacts() {
        hardFactSubscriber.unSubscribe(domainObject);
    }

}
