/*
 * Lists the states a workflow object can show in a diagram, many paired with an _OVERDUE variant.
 * getStateKey returns the constant's name, so renaming a constant changes its key.
 */
package com.dradenor.suite.modules.xwe.qlf.diagram;

import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectState;

public enum QLFWorkflowObjectState implements IWorkflowObjectState {
	IN_CREATION,
	IN_CREATION_OVERDUE,
	SCHEDULED,
	STARTED,
	IN_PROGRESS_EXTERNAL,
	IN_PROGRESS_EXTERNAL_OVERDUE,
	IN_PROGRESS_INTERNAL,
	IN_PROGRESS_INTERNAL_OVERDUE,
	IN_CLEARING,
	IN_CLEARING_OVERDUE,
	FINISHED,
	FINISHED_OVERDUE,
	ABORTED,
	RELEASED,
	DISCARDED,
	PENDING,
	IN_APPROVAL,
	IN_APPROVAL_OVERDUE,
	WAITING_ON_3PA,
	WAITING_ON_3PA_OVERDUE;

	@Override
	public String getStateKey() {
		return this.name();
	}
}
