/*
 * Turns a registration's status into a diagram state for the invited third-party registration
 * workflow. Five statuses are each tied to a task: creation, external answer, third-party answer,
 * internal answer and clearing. For these, the base class's isTaskOverdue is asked about that
 * task, and the _OVERDUE variant is chosen when it returns true; the other statuses map one to
 * one. The declared return type is the IWorkflowObjectState interface, but the value built is
 * always a QLFWorkflowObjectState or null.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectState;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public class QLF3PartyInvitedRegistrationWorkflowObjectStateCalculator extends QLFBaseWorkflowObjectStateCalculator<Registration> {

    @Override
    public IWorkflowObjectState calculateWorkflowObjectState(final Registration registration) {
        // Left null for any status not handled below, and returned as null in that case.
        QLFWorkflowObjectState state = null;
        switch (registration.getStatus()) {
            case CREATED:
                // Each overdue check names a task specific to invited registrations, distinct from
                // the names the quick and spontaneous calculators use for the same statuses.
                if (isTaskOverdue("Initiate_Invited_Registration_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.IN_CREATION_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_CREATION;
                }
                break;
            case SCHEDULED:
                state = QLFWorkflowObjectState.SCHEDULED;
                break;
            case STARTED:
                state = QLFWorkflowObjectState.STARTED;
                break;
            case IN_PROGRESS_EXTERNAL:
                if (isTaskOverdue("External_Answer_Invited_Registration_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.IN_PROGRESS_EXTERNAL_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_PROGRESS_EXTERNAL;
                }
                break;
            case WAITING_FOR_3PA:
                if (isTaskOverdue("3Party_Answer_Invited_Registration_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.WAITING_ON_3PA_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.WAITING_ON_3PA;
                }
                break;
            case IN_PROGRESS_INTERNAL:
                if (isTaskOverdue("Internal_Answer_Invited_Registration_Third_Party", registration)) {
                    state = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL;
                }
                break;
            // There is no FINISHED or IN_APPROVAL case here; clearing is checked against the
            // release task instead.
            case IN_CLEARING:
                if (isTaskOverdue("Release_Invited_Registration_Third_Party", registration)) {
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
            // PENDING has no overdue variant and maps directly.
            case PENDING:
                state = QLFWorkflowObjectState.PENDING;
                break;
        }
        return state;
    }
}
