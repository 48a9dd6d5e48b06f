/*
 * Names the three workflow roles; getId returns the constant's own name, so VIEWER yields
 * "VIEWER".
 */
package com.dradenor.suite.modules.sti.workflow;

import com.dradenor.suite.modules.participant.IWorkflowRole;

public enum StiWorkflowRole implements IWorkflowRole {

	RESPONSIBLE,

	ADMINISTRATOR,

	VIEWER;

	public String getId() {
		return name();
}
	}
