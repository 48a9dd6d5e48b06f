/*
 * Gives a workflow object's state as a string key.
 */
package com.dradenor.suite.kernel.workflow.diagram.state;

public interface IWorkflowObjectState {

    public String getStateKey();

}
