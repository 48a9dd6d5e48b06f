/*
 * Execution result that also carries the workflow event picked by a post function run; the event
 * is null until setWorkFlowEvent is called.
 */
package com.dradenor.suite.postfunction.services;

/**
 * The {@link PostFunctionExecutionResultWorkflowEvent} of Post Function Event run 
 *
 */
public class PostFunctionExecutionResultWorkflowEvent extends PostFunctionExecutionResult{

    private IPostFunctionWorkflowEvent workFlowEvent;

    public void setWorkFlowEvent(IPostFunctionWorkflowEvent workFlowEvent) {
        this.workFlowEvent = workFlowEvent;
    }

    public IPostFunctionWorkflowEvent getWorkFlowEvent() {
        return this.workFlowEvent;
    }
}
