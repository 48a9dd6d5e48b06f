/*
 * Maps a Registration's status to its diagram state for the invited registration workflow, sharing
 * the base class deadline check. CREATED, IN_PROGRESS_EXTERNAL, IN_PROGRESS_INTERNAL and
 * IN_CLEARING each check one task and choose the _OVERDUE variant once its deadline has passed;
 * the other listed statuses map directly.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectState;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public class QLFInvitedRegistrationWorkflowObjectStateCalculator extends QLFBaseWorkflowObjectStateCalculator<Registration> {

	@Override
	public IWorkflowObjectState calculateWorkflowObjectState(final Registration registration) {
		QLFWorkflowObjectState workflowObjectState = null;

		switch (registration.getStatus()) {
		case CREATED:
			if (isTaskOverdue("Initiate_Invited_Registration", registration)) {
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
		case IN_PROGRESS_EXTERNAL:
			if (isTaskOverdue("Answer_Invited_Registration", registration)) {
				workflowObjectState = QLFWorkflowObjectState.IN_PROGRESS_EXTERNAL_OVERDUE;
			} else {
				workflowObjectState = QLFWorkflowObjectState.IN_PROGRESS_EXTERNAL;
			}
			break;
		case IN_PROGRESS_INTERNAL:
			if (isTaskOverdue("Purchaser_Answers_Invited_Registration", registration)) {
				workflowObjectState = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL_OVERDUE;
			} else {
				workflowObjectState = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL;
			}
			break;
		case IN_CLEARING:
			// Example: IN_CLEARING with no Release_Invited_Registration deadline in the list makes
			// isTaskOverdue false, giving IN_CLEARING rather than IN_CLEARING_OVERDUE.
			if (isTaskOverdue("Release_Invited_Registration", registration)) {
				workflowObjectState = QLFWorkflowObjectState.IN_CLEARING_OVERDUE;
			} else {
				workflowObjectState = QLFWorkflowObjectState.IN_CLEARING;
			}
			break;
		case RELEASED:
			workflowObjectState = QLFWorkflowObjectState.RELEASED;
			break;
		// DISCARDED, ABORTED and PENDING never consult deadlines.
		case DISCARDED:
			workflowObjectState = QLFWorkflowObjectState.DISCARDED;
			break;
		case ABORTED:
			workflowObjectState = QLFWorkflowObjectState.ABORTED;
			break;
		case PENDING:
			workflowObjectState = QLFWorkflowObjectState.PENDING;
			break;
		default:
			break;
		}

		return workflowObjectState;
	}
}
