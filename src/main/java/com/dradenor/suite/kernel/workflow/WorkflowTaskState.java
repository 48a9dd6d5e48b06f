package com.dradenor.suite.kernel.workflow;

/**
 * Lifecycle states of a workflow task; FINISHED, ABORTED and CANCELED are terminal.
 */
public enum WorkflowTaskState {
	/**
	 * Ready for executing (under system call). Works only for system tasks.
	 */
	READY,
	
	/**
	 * Task is started but is not finished yet. For human task is this state used as ``action started by user``
	 */
	STARTED,
	
	/**
	 * Only for human tasks. Works they as ``parked`` and returns to ``STARTED`` state again.
	 */
	SUSPENDED,
	
	/**
	 * Task is finished (executed)
	 */
	FINISHED,
	
	/**
	 * At the moment only system when process is aborted (finished) then Workflow Managment
	 * put all tasks inside WFM to this state
	 */
	ABORTED,
	
	/**
	 * Cancelled task. This task won't be finished. WF managment will redirected to another route (gateway)
	 */
	CANCELED;
}
