/*
 * Names of the nine workflow tasks. Each constant carries a string equal to its own name, which
 * the controllers use as TASK_NAME and the process uses as its map key.
 */
package com.dradenor.suite.modules.ris.workflow;

public enum Tasks {

	Initiate_Assessment("Initiate_Assessment"), Cancel_Assessment("Cancel_Assessment"), Deactivate_Assessment(
			"Deactivate_Assessment"), Edit_Indicators("Edit_Indicators"), Update_And_Edit_Indicators(
			"Update_And_Edit_Indicators"), Edit_Masterdata("Edit_Masterdata"), Edit_Participants(
			"Edit_Participants"), Reactivate_Assessment("Reactivate_Assessment"), Release_Assessment(
			"Release_Assessment");

	private String name;

	private Tasks(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
