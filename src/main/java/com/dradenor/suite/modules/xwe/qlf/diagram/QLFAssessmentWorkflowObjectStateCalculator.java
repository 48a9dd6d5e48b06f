/*
 * Maps an Assessment's status to its diagram state in the same way as the approval calculator, but
 * with its own task names and an extra IN_PROGRESS_EXTERNAL branch. Each status with a deadline
 * asks the base class whether its one task's deadline has passed and returns the _OVERDUE variant
 * if so. SCHEDULED, STARTED, RELEASED and ABORTED map directly without a lookup.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

public class QLFAssessmentWorkflowObjectStateCalculator extends QLFBaseWorkflowObjectStateCalculator<Assessment> {

    @Override
    public QLFWorkflowObjectState calculateWorkflowObjectState(final Assessment assessment) {
        QLFWorkflowObjectState workflowObjectState = null;

        // Example: status IN_APPROVAL with an Approve_Assessment deadline one hour ago makes
        // isTaskOverdue true, giving IN_APPROVAL_OVERDUE; a deadline one hour ahead gives
        // IN_APPROVAL.
        switch (assessment.getStatus()) {
            case CREATED:
                if (isTaskOverdue("Initiate_Assessment", assessment)) {
                    workflowObjectState = QLFWorkflowObjectState.IN_CREATION_OVERDUE;
                } else {
                    workflowObjectState = QLFWorkflowObjectState.IN_CREATION;
                }
                break;
            case SCHEDULED:
                workflowObjectState = QLFWorkflowObjectState.SCHEDULED;
                break;
            case STARTED:
                workflowObjectState = QLFWorkflowObjectState.STARTED;
                break;
            // The two progress statuses check different tasks, so an overdue
            // Personal_Purchaser_Answers deadline has no effect while the status is
            // IN_PROGRESS_EXTERNAL.
            case IN_PROGRESS_EXTERNAL:
                if (isTaskOverdue("Supplier_Answers", assessment)) {
                    workflowObjectState = QLFWorkflowObjectState.IN_PROGRESS_EXTERNAL_OVERDUE;
                } else {
                    workflowObjectState = QLFWorkflowObjectState.IN_PROGRESS_EXTERNAL;
                }
                break;
            case IN_PROGRESS_INTERNAL:
                if (isTaskOverdue("Personal_Purchaser_Answers", assessment)) {
                    workflowObjectState = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL_OVERDUE;
                } else {
                    workflowObjectState = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL;
                }
                break;
            case IN_APPROVAL:
                if (isTaskOverdue("Approve_Assessment", assessment)) {
                    workflowObjectState = QLFWorkflowObjectState.IN_APPROVAL_OVERDUE;
                } else {
                    workflowObjectState = QLFWorkflowObjectState.IN_APPROVAL;
                }
                break;
            case FINISHED:
                // The task name must match the workflow's task name exactly, because the base
                // class compares with equals; a name that does not match yields the non-overdue
                // state.
                if (isTaskOverdue("Release_Assessment", assessment)) {
                    workflowObjectState = QLFWorkflowObjectState.FINISHED_OVERDUE;
                } else {
                    workflowObjectState = QLFWorkflowObjectState.FINISHED;
                }
                break;
            case RELEASED:
                workflowObjectState = QLFWorkflowObjectState.RELEASED;
                break;
            case ABORTED:
                workflowObjectState = QLFWorkflowObjectState.ABORTED;
                break;
            default:
                break;
        }

        return workflowObjectState;
    }
}
