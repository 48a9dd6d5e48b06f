package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;

import java.util.Collection;

/**
 * Describes one business process that can be started for a single class of workflow object.
 */
public interface IBusinessProcessDefinition {
	/**
	 * Unique identification of business process.
	 * 
	 * Value should never be {@code null}.
	 * 
	 * @return Unique identification of business process
	 */
	public String getIdentity();
	
	/**
	 * 
	 * @return	Class of supported business object, never {@code null}
	 */
	public Class<? extends IWorkflowObject> getSupportedClass();

	/**
	 * These collections group the task definitions by kind: human tasks, due date tasks and
	 * process options.
	 */
	public Collection<IWorkflowTaskDefinition> getHumanTaskDefinitions();
	public Collection<IWorkflowTaskDefinition> getDueDateTaskDefinitions();
	public Collection<IWorkflowTaskDefinition> getProcessOptionDefinitions();
	public String getModule();
	
	public String getWorkflowChartLocation();
	/**
	 * Calculator used to derive the state of the attached workflow object from this process.
	 */
	public IWorkflowObjectStateCalculator getWorkflowObjectStateCalculator();
}
