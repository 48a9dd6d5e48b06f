/*
 * Plain bean pairing a module name with that module's workflow facade service, exposed through
 * IWorkflowRegister. Both setters carry @Required, so the bean definition must set both
 * properties.
 */
package com.dradenor.suite.kernel.workflow;

import org.springframework.beans.factory.annotation.Required;

/**
 * A module's workflow facade service, registered under the module's name for
 * WorkflowFacadeServiceFactory.
 */
public class WorkflowRegister implements IWorkflowRegister {

	private String module;

	private IWorkflowFacadeService workflowFacadeService;

	@Override
	public IWorkflowFacadeService getWorkflowFacadeService() {
		return workflowFacadeService;
	}

	@Required
	public void setWorkflowFacadeService(IWorkflowFacadeService workflowFacadeService) {
		this.workflowFacadeService = workflowFacadeService;
	}

	@Override
	public String getModule() {
		return module;
	}

	@Required
	public void setModule(String module) {
		this.module = module;
	}
}
