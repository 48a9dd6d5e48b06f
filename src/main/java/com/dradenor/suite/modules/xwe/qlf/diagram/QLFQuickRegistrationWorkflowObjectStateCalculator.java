/*
 * Maps a Registration's status to its diagram state for the quick registration workflow, which
 * handles fewer statuses than the invited one. Only CREATED and IN_CLEARING check a task deadline,
 * returning the _OVERDUE variant once it has passed; RELEASED, DISCARDED, ABORTED and PENDING map
 * directly.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectState;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public class QLFQuickRegistrationWorkflowObjectStateCalculator extends QLFBaseWorkflowObjectStateCalculator<Registration> {

    @Override
    public IWorkflowObjectState calculateWorkflowObjectState(final Registration registration) {
        QLFWorkflowObjectState workflowObjectState = null;

        switch (registration.getStatus()) {
            case CREATED:
                // Example: CREATED with an Initiate_Quick_Registration deadline from yesterday
                // returns IN_CREATION_OVERDUE; without such a deadline it returns IN_CREATION.
                if (isTaskOverdue("Initiate_Quick_Registration", registration)) {
                    workflowObjectState = QLFWorkflowObjectState.IN_CREATION_OVERDUE;
                } else {
                    workflowObjectState = QLFWorkflowObjectState.IN_CREATION;
                }
                break;
            case IN_CLEARING:
                if (isTaskOverdue("Release_Quick_Registration", registration)) {
                    workflowObjectState = QLFWorkflowObjectState.IN_CLEARING_OVERDUE;
                } else {
                    workflowObjectState = QLFWorkflowObjectState.IN_CLEARING;
                }
                break;
            case RELEASED:
                workflowObjectState = QLFWorkflowObjectState.RELEASED;
                break;
            case DISCARDED:
                workflowObjectState = QLFWorkflowObjectState.DISCARDED;
                break;
            case ABORTED:
                workflowObjectState = QLFWorkflowObjectState.ABORTED;
                break;
            case PENDING:
                workflowObjectState = QLFWorkflowObjectState.PENDING;
                break;
            // Statuses such as SCHEDULED, STARTED or IN_PROGRESS_EXTERNAL, which the invited
            // calculator handles, fall through here, so the method returns null for them.
            default:
                break;
        }

        return workflowObjectState;
    }
}
