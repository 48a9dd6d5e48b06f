/*
 * The workflow roles; each exposes, through getId, an id string equal to its constant name.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.dradenor.suite.modules.participant.IWorkflowRole;

public enum WorkflowRole implements IWorkflowRole {

	ADMINISTRATOR("ADMINISTRATOR"), RESPONSIBLE("RESPONSIBLE"),
	VIEWER("VIEWER"), RELEASER("RELEASER");

	private String id;

	WorkflowRole(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}
}
