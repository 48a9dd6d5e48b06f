package com.dradenor.suite.kernel.notification.event;

import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;

/**
 * Subclass WorkflowEvent with additional information about task to which this event is bound.
 * 
 *
 */
public abstract class WorkflowWithTaskEvent extends WorkflowEvent implements IWithTaskEvent {

	public WorkflowTaskIdentity getTaskIdentity() {
		return taskIdentity;
	}

	public void setTaskIdentity(WorkflowTaskIdentity taskIdentity) {
		this.taskIdentity = taskIdentity;
	}

	/**
	 * This field is package-private and stays null until setTaskIdentity is called, so readers
	 * must handle null.
	 */
	WorkflowTaskIdentity taskIdentity;
}
