/*
 * Measure workflow roles, each carrying a string id equal to its own constant name, which getId
 * returns.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.modules.participant.IWorkflowRole;

public enum MctMeasureWorkflowRole implements IWorkflowRole {

	RESPONSIBLE("RESPONSIBLE"),

	ADMINISTRATOR("ADMINISTRATOR"),

	VIEWER("VIEWER"),
	
	RESPONDENT("RESPONDENT");
	
	/**
	 * Each id is set once here and is never changed afterwards.
	 */
	MctMeasureWorkflowRole(String id) {
		this.id = id;
	}

	private String id;
	
	public String getId() {
		return this.id;
	}
    
}
