/*
 * QLF workflow roles; each constant carries a string id spelled exactly like its name, which getId
 * returns.
 */
package com.dradenor.suite.modules.qlf.domain.participants;

import com.dradenor.suite.modules.participant.IWorkflowRole;

public enum QLFWorkflowRole implements IWorkflowRole {
	RESPONDENT("RESPONDENT"),
	ADMINISTRATOR("ADMINISTRATOR"),
	RELEASER("RELEASER"),
	RESPONSIBLE("RESPONSIBLE"),
	APPROVER("APPROVER");
	
	QLFWorkflowRole(String id) {
		this.id = id;
	}
	
	public String getId() {
		return this.id;
	}
	
	private String id;
}
