/*
 * Joins the openable, executed and open task contracts into one type.
 */
package com.dradenor.suite.kernel.workflow.task;

public interface IFullWorkflowTask
        extends IOpenableWorkflowTask, IExecutedWorkflowTask, IOpenWorkflowTask {

}
