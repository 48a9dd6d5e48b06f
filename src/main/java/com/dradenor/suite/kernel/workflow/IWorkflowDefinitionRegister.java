package com.dradenor.suite.kernel.workflow;

/**
 * Workflow definition for specified class.
 * 
 */
public interface IWorkflowDefinitionRegister {
	/**
	 * Raw Class type, so no check at compile time ties it to IWorkflowObject.
	 */
	public Class getForClass();
	public IBusinessProcessDefinition getBusinessProcessDefinition();
}
