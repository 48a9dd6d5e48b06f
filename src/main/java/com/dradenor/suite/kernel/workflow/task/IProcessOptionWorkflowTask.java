/*
 * Marker type for process-option tasks that can be opened.
 */
package com.dradenor.suite.kernel.workflow.task;

public interface IProcessOptionWorkflowTask extends IOpenableWorkflowTask {

}
