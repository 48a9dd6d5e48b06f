/*
 * Adds a single mutable deadline date to the base task state. Nothing links it to the task state,
 * and null is accepted.
 */
package com.dradenor.suite.xwe.task;

import com.dradenor.suite.kernel.workflow.task.IDeadlineWorkflowTask;

import java.util.Date;

public class DeadlineWorkflowTask extends BaseWorkflowTask implements
		IDeadlineWorkflowTask {

/***** workflow task attributes ************************************************/

	protected Date deadline;

/***** workflow task getters ***************************************************/

	public Date getDeadline() {
		return deadline;
	}

	public void setDeadline(Date deadline) {
		this.deadline = deadline;
	}
}
