package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.modules.account.domain.Account;

/**
 * Workflow task.
 * 
 * This object is more perceived as simple value object, pojo!
 * 
 * Some implementation can implement this interface via LAZY connection with instance not returned by value.
 * I.e. don't trust yourself and query/get required information from API before usage. But this special
 * implementation can still live only inside the same transaction.
 * 
 */
public interface IWorkflowTask {
	/**
	 * Identity that WorkflowFacadeService.findWorkflowTask can resolve.
	 */
	public WorkflowTaskIdentity getUid();
	public String getTaskName();
	public String getTaskLabel();
	public IBusinessProcessInstance getBusinessProcessInstance();
	
	public WorkflowTaskState getTaskState();
	/**
	 * Account executing the task; implementations may load it lazily.
	 */
	public Account	getTaskExecutor();
}
