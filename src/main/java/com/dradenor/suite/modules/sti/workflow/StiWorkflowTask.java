/*
 * Lists the eight workflow tasks, each pairing a fixed identity string, which callers compare with
 * task instance names, with a translation key built from the constant's name.
 */
package com.dradenor.suite.modules.sti.workflow;

public enum StiWorkflowTask {

	INITIATE(
			"Initiate_Strategic_Importance"),

	EVALUATE(
			"Evaluate_Strategic_Importance"),

	UPDATE_AND_EDIT(
			"Update_and_edit_criteria"),

	EDIT_PARTICIPANTS(
			"Edit_Participants"),
			
	EDIT_MD(
			"Edit_Master_Data"),

	DEACTIVATE(
			"Deactivate_Strategic_Importance"),

	REACTIVATE(
			"Reactivate_Strategic_Importance"),

	CANCEL(
			"Cancel_Strategic_Importance");

	private String taskIdentity;
	private String taskLabel;

	private StiWorkflowTask(String taskIdentity) {
		this.taskIdentity = taskIdentity;
		// The label key is derived rather than passed in: CANCEL gets "taskName.sti.CANCEL".
		this.taskLabel = "taskName.sti." + name();
	}

	public String getIdentity() {
		return taskIdentity;
	}

	public String getLabel() {
		return taskLabel;
	}

}
