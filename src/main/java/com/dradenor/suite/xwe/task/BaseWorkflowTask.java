/*
 * Holds the state shared by the workflow task types in this package: identity, name, label, owning
 * business process instance, state and executing account. Each is a plain mutable field with a
 * getter and setter and no validation or logic. Subclasses add deadlines, completion data,
 * responsibility lists and form lookup on top of these fields.
 */
package com.dradenor.suite.xwe.task;

import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * Base workflow task class most of the workflow tasks derive from.
 */
public class BaseWorkflowTask implements IWorkflowTask {

/***** workflow task attributes ************************************************/

	protected WorkflowTaskIdentity identity;
	protected String taskName; 
	protected String taskLabel;
	protected IBusinessProcessInstance businessProcessInstance;
	protected WorkflowTaskState taskState;
	
	/**
	 * Package-private, unlike the protected fields above, so code outside this package reaches the
	 * executor only through getTaskExecutor and setTaskExecutor.
	 */
	Account taskExecutor;


/***** workflow task getters ***************************************************/

	public String getTaskLabel() {
		return taskLabel;
	}

	public void setTaskLabel(String labelName) {
		taskLabel = labelName;
	}

	@Override
	public WorkflowTaskState getTaskState() {
		return taskState;
	}
	
	public void setTaskState(WorkflowTaskState taskState){
		this.taskState = taskState;
	}


	public String getTaskName() {
		return taskName;
	}
	

	public IBusinessProcessInstance getBusinessProcessInstance() {
		return businessProcessInstance;
	}


	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}


	public void setBusinessProcessInstance(
			IBusinessProcessInstance businessProcessInstance) {
		this.businessProcessInstance = businessProcessInstance;
	}
	
	/**
	 * Exposes the task identity under the uid name the interface requires; setUid writes the same
	 * field.
	 */
	@Override
	public WorkflowTaskIdentity  getUid(){
		return identity;
	}

	public void setUid(WorkflowTaskIdentity identity){
		this.identity = identity;
	}

	@Override
	public Account getTaskExecutor(){
		return this.taskExecutor;
	}

	public void setTaskExecutor(Account taskExecutor){
		this.taskExecutor = taskExecutor;
	}

}
