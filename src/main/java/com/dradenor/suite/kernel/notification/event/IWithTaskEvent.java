package com.dradenor.suite.kernel.notification.event;

import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;

/**
 * Interface for events with additional information about task to which this event is bound.
 *
 */
public interface IWithTaskEvent {
	/**
	 * Identity of the workflow task this event is bound to.
	 */
	WorkflowTaskIdentity getTaskIdentity();
	
	void setTaskIdentity(WorkflowTaskIdentity taskIdentity);
}
