package com.dradenor.suite.kernel.workflow;

/**
 * Workflow tasks should be assigned to roles or users. Admin can managed
 * assignees of tasks.
 * 
 * Role should be defined as enum or constant.
 * 
 */
public interface IWorkflowRole {
	/**
	 * @return	Identity of role
	 */
	public String getIdentity();
}
