package com.dradenor.suite.kernel.workflow.diagram.state;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;

/**
 * Provides state for current workflow object to be used in Workflow Diagram
 */
public interface IWorkflowObjectStateCalculator<WO extends IWorkflowObject> {

    /**
     * Calculates value of current state depends on passed workflow object
     *
     * @param workflowObject
     */
    public IWorkflowObjectState calculateWorkflowObjectState(WO workflowObject);
}
