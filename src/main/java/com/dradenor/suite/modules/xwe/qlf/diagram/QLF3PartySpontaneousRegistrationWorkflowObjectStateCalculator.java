/*
 * Maps a registration's status to a diagram state for the spontaneous third-party registration
 * workflow, whose first handled status is WAITING_FOR_3PA. There are no CREATED, SCHEDULED,
 * STARTED or external-progress cases, so such statuses return null. The three active statuses each
 * check one named task through isTaskOverdue and pick the _OVERDUE constant when it reports true.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectState;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public class QLF3PartySpontaneousRegistrationWorkflowObjectStateCalculator extends QLFBaseWorkflowObjectStateCalculator<Registration> {

    @Override
    public IWorkflowObjectState calculateWorkflowObjectState(final Registration registration) {
        // Remains null for unhandled statuses, since the switch has no default.
        QLFWorkflowObjectState state = null;
        switch (registration.getStatus()) {
            case WAITING_FOR_3PA:
                if (isTaskOverdue("3Party_Answer_Registration_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.WAITING_ON_3PA_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.WAITING_ON_3PA;
                }
                break;
            case IN_PROGRESS_INTERNAL:
                // The internal step's task is named for the purchaser answering, and an overdue
                // result gives IN_PROGRESS_INTERNAL_OVERDUE.
                if (isTaskOverdue("Purchaser_Answers_Registration_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL;
                }
                break;
            case IN_CLEARING:
                if (isTaskOverdue("Spontaneous_Registration_Clearing_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.IN_CLEARING_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_CLEARING;
                }
                break;
            // Released, aborted and pending statuses map directly without an overdue check.
            case RELEASED:
                state = QLFWorkflowObjectState.RELEASED;
                break;
            case ABORTED:
                state = QLFWorkflowObjectState.ABORTED;
                break;
            case PENDING:
                state = QLFWorkflowObjectState.PENDING;
                break;
        }
        return state;
    }
}
