/*
 * Lists the diagram states the rating calculator can return; each state's key is its constant
 * name, so renaming a constant changes its key.
 */
package com.dradenor.suite.xwe.rating.diagram;

import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectState;

/**
 * Workflow object status
 */
public enum EvaWorkflowObjectStatus implements IWorkflowObjectState {

    SCHEDULED, CREATED, STARTED, IN_PROGRESS, ABORTED, RELEASED, IN_COORDINATION, FINISHED,
    CREATION_OVERDUE, PROGRESS_OVERDUE, FINISHED_OVERDUE, COORDINATION_OVERDUE,
    IN_APPROVAL, APPROVE_OVERDUE,
    DEFAULT;


    public String getStateKey() {
        return name();
    }
}
