/*
 * Adds no state or behaviour to the openable task; it only gives the type its own interface.
 */
package com.dradenor.suite.xwe.task;

import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;

public class ProcessOptionWorkflowTask extends OpenableWorkflowTask
			implements IProcessOptionWorkflowTask {

}
