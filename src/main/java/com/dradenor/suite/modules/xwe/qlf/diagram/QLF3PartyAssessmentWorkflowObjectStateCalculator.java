/*
 * Maps an assessment's status to a diagram state for the third-party assessment workflow,
 * splitting some statuses into a normal and an overdue variant. For those statuses, the base
 * class's isTaskOverdue is asked about one named workflow task tied to that status, and a true
 * answer picks the _OVERDUE constant. The calculator keeps no fields of its own, so each call
 * depends only on the assessment passed in and what isTaskOverdue reports.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

public class QLF3PartyAssessmentWorkflowObjectStateCalculator extends QLFBaseWorkflowObjectStateCalculator<Assessment> {

    @Override
    public QLFWorkflowObjectState calculateWorkflowObjectState(Assessment assessment) {
        // Stays null for any status without a case below, because the switch has no default, so
        // callers can receive null.
        QLFWorkflowObjectState state = null;
        // Switching on an enum throws NullPointerException if getStatus() returns null.
        switch (assessment.getStatus()) {
            case CREATED:
                // Example: a CREATED assessment whose initiation task is reported overdue yields
                // IN_CREATION_OVERDUE; otherwise it yields IN_CREATION.
                if (isTaskOverdue("Initiate_Assessment_Third_Party", assessment)) {
                    state = QLFWorkflowObjectState.IN_CREATION_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_CREATION;
                }
                break;
            // SCHEDULED, STARTED, RELEASED and ABORTED map straight across with no overdue check.
            case SCHEDULED:
                state = QLFWorkflowObjectState.SCHEDULED;
                break;
            case STARTED:
                state = QLFWorkflowObjectState.STARTED;
                break;
            case IN_PROGRESS_EXTERNAL:
                if (isTaskOverdue("Supplier_Answers_Third_Party", assessment)) {
                    state = QLFWorkflowObjectState.IN_PROGRESS_EXTERNAL_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_PROGRESS_EXTERNAL;
                }
                break;
            case WAITING_FOR_3PA:
                if (isTaskOverdue("3Party_Answers_Third_Party", assessment)) {
                    state = QLFWorkflowObjectState.WAITING_ON_3PA_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.WAITING_ON_3PA;
                }
                break;
            case IN_PROGRESS_INTERNAL:
                if (isTaskOverdue("Personal_Purchaser_Answers_Third_Party", assessment)) {
                    state = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_PROGRESS_INTERNAL;
                }
                break;
            case FINISHED:
                if (isTaskOverdue("Release_Assessment_Third_Party", assessment)) {
                    state = QLFWorkflowObjectState.FINISHED_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.FINISHED;
                }
                break;
            case RELEASED:
                state = QLFWorkflowObjectState.RELEASED;
                break;
            case ABORTED:
                state = QLFWorkflowObjectState.ABORTED;
                break;
            case IN_APPROVAL:
                if (isTaskOverdue("Approve_Assessment", assessment)) {
                    state = QLFWorkflowObjectState.IN_APPROVAL_OVERDUE;
                } else {
                    state = QLFWorkflowObjectState.IN_APPROVAL;
                }
                break;
        }
        return state;
    }
}
