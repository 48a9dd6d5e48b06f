package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;

import java.util.Collection;

/**
 * Workflow helpers that work with IReference rather than IdClassPair.
 */
public interface IWorkflowUtilityService {

	/**
	 * Search for spontaneous {@link IProcessOptionWorkflowTask}s that are
	 * associated with specific {@link IReference} and process definition which
	 * contains at least one spontaneous {@link IProcessOptionWorkflowTask} task.
	 * This method is similar to facade API method
	 * {@link IWorkflowFacadeService#getProcessOptionTasks(com.dradenor.suite.kernel.object.IdClassPair)}
	 * , but only returns spontaneous {@link IProcessOptionWorkflowTask}s and
	 * uses {@link IReference} rather than {@link com.dradenor.suite.kernel.object.IdClassPair}.
	 * 
	 * @param domainObjectRef
	 *            not null reference to domain object, which is
	 *            {@link IWorkflowObject}.
	 * @return not null collection of zero or more
	 *         {@link IProcessOptionWorkflowTask}s that associates with
	 *         {@link IBusinessProcessDefinition}.
	 */
	Collection<IProcessOptionWorkflowTask> getSpontaneousTasksForReference(
			final IReference<IWorkflowObject> domainObjectRef);

}
