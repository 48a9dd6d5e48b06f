/*
 * Maps a registration's status to a diagram state for the quick third-party registration workflow.
 * It handles fewer statuses than the invited variant: there are no SCHEDULED, STARTED or
 * IN_PROGRESS_EXTERNAL cases, so those and any other unlisted status yield null. Four statuses
 * consult isTaskOverdue for their quick-registration task and choose an _OVERDUE constant on true,
 * while RELEASED, ABORTED and PENDING map directly.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectState;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public class QLF3PartyQuickRegistrationWorkflowObjectStateCalculator extends QLFBaseWorkflowObjectStateCalculator<Registration> {

    @Override
    public IWorkflowObjectState calculateWorkflowObjectState(Registration registration) {
        // Null unless a case below assigns it; a null status makes the switch throw
        // NullPointerException.
        QLFWorkflowObjectState state = null;
        switch (registration.getStatus()) {
            case CREATED:
                if (isTaskOverdue("Initiate_Quick_Registration_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.IN_CREATION_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_CREATION;
                }
                break;
            // Example: WAITING_FOR_3PA with its third-party answer task overdue gives
            // WAITING_ON_3PA_OVERDUE, and otherwise WAITING_ON_3PA.
            case WAITING_FOR_3PA:
                if (isTaskOverdue("3Party_Answer_Quick_Registration_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.WAITING_ON_3PA_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.WAITING_ON_3PA;
                }
                break;
            case IN_PROGRESS_INTERNAL:
                if (isTaskOverdue("Internal_Answer_Quick_Registration_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL;
                }
                break;
            // Clearing is judged against the release task, not against a task named for clearing.
            case IN_CLEARING:
                if (isTaskOverdue("Release_Quick_Registration_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.IN_CLEARING_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_CLEARING;
                }
                break;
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
