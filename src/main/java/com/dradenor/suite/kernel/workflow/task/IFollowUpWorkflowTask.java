/*
 * Marker type for follow-up tasks that can be opened.
 */
package com.dradenor.suite.kernel.workflow.task;

public interface IFollowUpWorkflowTask extends IOpenableWorkflowTask {

}
