/*
 * Pairs a module name with the workflow facade service that serves it.
 */
package com.dradenor.suite.kernel.workflow;

public interface IWorkflowRegister {
	public IWorkflowFacadeService getWorkflowFacadeService();
	public String getModule();
}
