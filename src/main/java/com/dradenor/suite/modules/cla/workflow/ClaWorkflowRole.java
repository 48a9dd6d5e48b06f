/*
 * Enumerates the classification workflow roles, each with a string id equal to its constant name;
 * ClaWorkflowProcess uses the RESPONSIBLE and ADMINISTRATOR ids as task role names.
 */
package com.dradenor.suite.modules.cla.workflow;

import com.dradenor.suite.modules.participant.IWorkflowRole;

public enum ClaWorkflowRole implements IWorkflowRole {

	RESPONSIBLE("RESPONSIBLE"),
	ADMINISTRATOR("ADMINISTRATOR"),
	VIEWER("VIEWER")
	;

	private String id;

	private ClaWorkflowRole(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

}
