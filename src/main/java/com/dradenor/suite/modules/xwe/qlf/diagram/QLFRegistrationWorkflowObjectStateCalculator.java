/*
 * Maps a registration's status to the state shown for it in the workflow diagram. For the two
 * working statuses it calls the inherited isTaskOverdue with the task active in that status to
 * choose the overdue variant. The other listed statuses map one to one.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectState;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public class QLFRegistrationWorkflowObjectStateCalculator extends QLFBaseWorkflowObjectStateCalculator<Registration> {

    @Override
    public IWorkflowObjectState calculateWorkflowObjectState(final Registration object) {
        IWorkflowObjectState state = null;

		switch (object.getStatus()) {

		case IN_PROGRESS_INTERNAL:
			if (isTaskOverdue("Purchaser_Answers_Registration", object)) {
				state = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL_OVERDUE;
			} else {
				state = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL;
			}
			break;

		case IN_CLEARING:
			if (isTaskOverdue("Spontaneous_Registration_Clearing", object)) {
				state = QLFWorkflowObjectState.IN_CLEARING_OVERDUE;
			} else {
				state = QLFWorkflowObjectState.IN_CLEARING;
			}
			break;

		case RELEASED:
			state = QLFWorkflowObjectState.RELEASED;
			break;

		case DISCARDED:
			state = QLFWorkflowObjectState.DISCARDED;
			break;

		case ABORTED:
			state = QLFWorkflowObjectState.ABORTED;
			break;
		case PENDING:
			state = QLFWorkflowObjectState.PENDING;
			break;
		// Any status without a case leaves state null, so callers must accept a null result.
		default:
			break;
		}

		return state;
    }
}
