package com.dradenor.suite.kernel.workflow;

/**
 * Service provider work with process progression (execution percentage) for one
 * task.
 * 
 */
public interface ITaskProgressInformation {
	/**
	 * May return null when no progress has been recorded.
	 */
	public Integer getExecutionPercentage();
}
