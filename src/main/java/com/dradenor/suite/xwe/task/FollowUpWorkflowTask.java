/*
 * Adds nothing to the openable task beyond implementing the follow-up interface.
 */
package com.dradenor.suite.xwe.task;

import com.dradenor.suite.kernel.workflow.task.IFollowUpWorkflowTask;

public class FollowUpWorkflowTask extends OpenableWorkflowTask implements IFollowUpWorkflowTask {

}
