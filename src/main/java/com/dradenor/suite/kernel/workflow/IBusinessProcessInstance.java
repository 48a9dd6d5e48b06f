package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;

/**
 * Instance of business process.
 * 
 */
public interface IBusinessProcessInstance {
	/**
	 * Name of the process variable that the import task options are stored under.
	 */
	String USE_IMPORT_TASK_PROC_VARIABLE_NAME = "use.import.task";
	/**
	 * This value is used as given; nothing shown here decodes it.
	 */
	String USE_DEFAULT_IMPORT_TASK_AT_START_PROCESS = "dXNlLmltcG9ydC50YXNrLmltbWVkaWF0ZWx5";	

	/**
	 * Identity of this running instance, which is separate from the definition identity below.
	 */
	public String getIdentity();
	
	/**
	 * Simple POJO descriptor of attached business object.
	 * 
	 * @return	Simple POJO descriptor of attached business object
	 */
	public IdClassPair getWorkflowIdClassPair();
	
	/**
	 * Identity of business process in {@link IBusinessProcessDefinition#getIdentity()}
	 * 
	 * @return	Identity of business process in {@link IBusinessProcessDefinition#getIdentity()}. Never {@code null}.
	 */
	public String getDefinitionIdentity();
	
	/**
	 * Module key; the same key that the factory uses to look up a facade service.
	 */
	public String getModule();
	
	public String getWorkflowChartLocation();
	public IWorkflowObjectStateCalculator getWorkflowObjectStateCalculator();	
}
