/*
 * Adds two plain string properties to FullWorkflowTask, both null until set; nothing here checks
 * them or derives them from the task.
 */
package com.dradenor.suite.xwe.task;

import com.dradenor.suite.kernel.workflow.task.IUserWorkflowTask;

/**
 * Task of a user's dashboard: a full task that also names the type and title of its object.
 */
public class UserWorkflowTask extends FullWorkflowTask implements IUserWorkflowTask {

	private String objectType;
	private String objectTitle;

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectTitle() {
		return objectTitle;
	}

	public void setObjectTitle(String objectTitle) {
		this.objectTitle = objectTitle;
	}
}
