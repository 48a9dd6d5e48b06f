/*
 * Holds the string names of the classification workflow's tasks as constants, with the same values
 * as the task constants in ClaWorkflowProcess; the private constructor stops the class from being
 * instantiated.
 */
package com.dradenor.suite.modules.cla.workflow;

public class ClaTasks {

	public static final String TASK_CLA_INITIATE = "Initiate";
	public static final String TASK_CLA_PARTICIPANTS = "Edit_participants";
	public static final String TASK_CLA_MASTER_DATA = "Edit_master_data";
	public static final String TASK_CLA_EDIT_CLASS = "Edit_Class";
	public static final String TASK_CLA_UPDATE_AND_EDIT_CLASS = "Update_And_Edit_Class";
	public static final String TASK_CLA_ABORT_ACTION = "Deactivate_classification";
	public static final String TASK_CLA_REOPEN_ACTION = "Reactivate_classification";
	public static final String TASK_CLA_CANCEL_ACTION = "Cancel_classification";

	private ClaTasks() { }

}
