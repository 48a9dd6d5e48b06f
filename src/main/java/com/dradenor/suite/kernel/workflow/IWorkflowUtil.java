package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.kernel.object.IdClassPair;

/**
 * Helpers that locate tasks and their definitions through a facade service.
 */
public interface IWorkflowUtil {
	public IWorkflowTask findWorkflowTask(
			IWorkflowFacadeService workflowFacadeService,
			IdClassPair objectClassPair, String taskName);
	
	/**
	 * Variant of findWorkflowTask for when the task may be absent.
	 */
	public IWorkflowTask findWorkflowTaskIfExist(
			IWorkflowFacadeService workflowFacadeService,
			IdClassPair objectClassPair, String taskName);

	/**
	 * 
	 * @param workflowTask
	 *            Not {@code null}
	 * @return Never {@code null}
	 * @throws WorkflowException
	 *             When workflow task definition can not be found
	 */
	public IWorkflowTaskDefinition findWorkflowTaskDefinition(
			IWorkflowFacadeService workflowFacadeService,
			IWorkflowTask workflowTask);
	
	/**
	 * Looks up the definition by task name for the given object, without needing a task instance.
	 */
	public IWorkflowTaskDefinition findWorkflowTaskDefinition(IWorkflowFacadeService workflowService, IdClassPair nameAndObjectIdentity, String taskName);
}
