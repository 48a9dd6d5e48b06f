package com.dradenor.suite.kernel.workflow;

/**
 * Workflow task definition.
 * 
 */
public interface IWorkflowTaskDefinition extends Comparable<IWorkflowTaskDefinition>  {	
	/**
	 * Kind of task, which decides how it may be triggered and whether it is shown.
	 */
	public enum WorkflowTaskType {
		/**
		 * Simple workflow task
		 */
		SIMPLE,
		
		/**
		 * Process option, can be always executed
		 */
		PROCESS_OPTION,
		
		/**
		 * Mandatory due date task, cannot be manually executed. Appear when due date expires
		 */
		DUEDATE_MANDATORY,
		
		/**
		 * Optional due date task
		 */
		DUEDATE_OPTIONAL,
		
		/**
		 * System task, not visible in UI
		 */
		SYSTEM;
	}
	
	public WorkflowTaskType getWorkflowTaskType();

	
	public String getTaskName();
	public String getTaskLabel();
	/**
	 * Sort position, presumably used by the Comparable ordering of definitions.
	 */
	public int getOrder();
	
	public IBusinessProcessDefinition getBusinessProcessDefinition();
}
