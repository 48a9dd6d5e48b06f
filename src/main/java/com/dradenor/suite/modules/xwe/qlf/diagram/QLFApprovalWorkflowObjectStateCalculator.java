/*
 * Maps an Assessment's status to the diagram state shown for it, using the base class's deadline
 * check for statuses that have a task attached. CREATED, IN_PROGRESS_INTERNAL, IN_APPROVAL and
 * FINISHED each look up one named task and pick the _OVERDUE variant once its deadline has passed;
 * SCHEDULED, STARTED, RELEASED and ABORTED map one to one.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

public class QLFApprovalWorkflowObjectStateCalculator extends QLFBaseWorkflowObjectStateCalculator<Assessment> {

	@Override
	public QLFWorkflowObjectState calculateWorkflowObjectState(final Assessment assessment) {
		QLFWorkflowObjectState workflowObjectState = null;

		// At most one deadline lookup happens per call, since each case checks a single task name.
		// A null status throws NullPointerException at this switch.
		switch (assessment.getStatus()) {
		case CREATED:
			if (isTaskOverdue("Initiate_Approval", assessment)) {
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
		case IN_PROGRESS_INTERNAL:
			if (isTaskOverdue("Answer_Assessment_Approval", assessment)) {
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
			if (isTaskOverdue("Release_Approval", assessment)) {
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
		// Statuses not listed here, such as IN_PROGRESS_EXTERNAL, leave the result null.
		default:
			break;
		}

		return workflowObjectState;
	}
}
