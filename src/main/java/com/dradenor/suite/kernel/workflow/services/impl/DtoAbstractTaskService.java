package com.dradenor.suite.kernel.workflow.services.impl;

import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;
import com.dradenor.suite.kernel.workflow.WorkflowTaskState;
import com.dradenor.suite.kernel.workflow.services.DtoITaskService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Abstract base class for the DTO services to use workflow task.
 * 
 * @param <R>
 *            type of the reference DTO.
 */
public abstract class DtoAbstractTaskService<R extends IReference<? extends IWorkflowObject>> implements DtoITaskService {

	protected IWorkflowTask workflowTask;

	/**
	 * Reference to the DTO object to execute the transition
	 */
	protected R reference;

	@Autowired
	@Qualifier("nServiceRegister")
	protected NServiceRegister nServiceRegister;

	/**
	 * Workflow facade service
	 */
	@Autowired
	protected IWorkflowFacadeService workflowFacadeService;

	protected String workflowModule;

	/**
	 * Constructor
	 */
	protected DtoAbstractTaskService() {
	}

	/**
	 * Opens and initializes a workflow task from the start.
	 * 
	 * @param workflowTask
	 * 
	 * @see com.dradenor.suite.kernel.workflow.services.DtoITaskService#openTask(com.dradenor.suite.kernel.workflow.IWorkflowTask)
	 */
	@Override
	public void openTask(IWorkflowTask workflowTask) {

		// The task is stored even when null, so opening with null clears the current task and a
		// later closeTask does nothing.
		this.workflowTask = workflowTask;
		if (workflowTask != null) {
			startTask(workflowTask);
		}
	}

	/**
	 * Closes the currently assigned workflow task
	 * 
	 * @see com.dradenor.suite.kernel.workflow.services.DtoITaskService#closeTask()
	 */
	@Override
	public void closeTask() {

		// Delegates with the stored task; if none was opened or set, the private overload returns
		// without any facade call.
		closeTask(workflowTask);
	}

	/**
	 * Closes the currently assigned workflow task and sets the result variable to the passed
	 * value.
	 * 
	 * @see com.dradenor.suite.kernel.workflow.services.DtoITaskService#finishTask(Object)
	 */
	@Override
	public void finishTask(Object resultVariable) {

		// Unlike closeTask, this path asserts a non-null task, so callers must have opened or set
		// one first.
		finishTask(workflowTask, resultVariable);
	}

	/**
	 * @return the workflowTask
	 */
	public IWorkflowTask getWorkflowTask() {
		return workflowTask;
	}

	/**
	 * @param workflowTask
	 *            the workflowTask to set
	 */
	public void setWorkflowTask(IWorkflowTask workflowTask) {
		this.workflowTask = workflowTask;
	}

	/**
	 * @return the reference
	 */
	public R getReference() {
		return reference;
	}

	/**
	 * @return the nServiceRegister
	 */
	protected NServiceRegister getNServiceRegister() {
		return nServiceRegister;
	}

	/**
	 * Suspends and locks the passed task or cancels it according to the process option
	 * definitions of the business process.
	 * 
	 * @param workflowTask
	 *            WorkflowTaskState to close
	 */
	@Transactional
	private void closeTask(IWorkflowTask workflowTask) {

		// Only tasks in STARTED or READY state are closed; null tasks and every other state are
		// left untouched.
		if ((workflowTask == null) || ((workflowTask.getTaskState() != WorkflowTaskState.STARTED) && (workflowTask.getTaskState() != WorkflowTaskState.READY))) {
			return;
		}
		
		// The facade is read through the getter, so subclasses overriding getWorkflowFacadeService
		// supply the service used here.
		final IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
		assert workflowFacadeService != null;

		// get the process definition
		final IBusinessProcessDefinition bpd = workflowFacadeService.getRuntimeProcessDefinitionForObject(workflowTask.getBusinessProcessInstance()
				.getWorkflowIdClassPair());

		// cancel the task if it is one of the process option tasks, otherwise suspend and lock it
		if (CollectionUtils.exists(bpd.getProcessOptionDefinitions(), new Predicate() {
			// Matching is by task name only, so any process option definition with the same name
			// as this task causes a cancel instead of a suspend.
			public boolean evaluate(Object object) {
				return ((IWorkflowTaskDefinition) object).getTaskName().equals(workflowTask.getTaskName());
			}
		})) {
			workflowFacadeService.cancelWorkflowTask(workflowTask);
		} else {
			workflowFacadeService.suspendAndLockWorkflowTask(workflowTask);
		}
	}

	/**
	 * Starts the workflow task.
	 * 
	 * @param workflowTask
	 *            the workflow task.
	 */
	@Transactional
	private void startTask(IWorkflowTask workflowTask) {

		// validate
		assert workflowTask != null;

		// start task
		final IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
		assert workflowFacadeService != null;
		// Called only from openTask, which has already filtered out a null task.
		workflowFacadeService.startWorkflowTask(workflowTask);
	}

	/**
	 * Closes the current workflow task and sets given resultVariable in it.
	 * 
	 * @param workflowTask
	 *            the workflowTask to close
	 * @param resultVariable
	 *            the resultVariable to set
	 */
	@Transactional
	private void finishTask(IWorkflowTask workflowTask, Object resultVariable) {

		// validate
		assert workflowTask != null;

		// close the current assigned task
		final IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
		assert workflowFacadeService != null;

		// set the resultVariable to passed value.
		if (resultVariable != null) {
			// A null result leaves any existing "eResult" variable unchanged instead of clearing
			// it.
			workflowFacadeService.setVariableValue(workflowTask, "eResult", resultVariable);
		}

		// finish workflow task
		workflowFacadeService.finishWorkflowTask(workflowTask, getTaskFinishComment(reference));
	}

	/**
	 * @return the workflowFacadeService
	 */
	public IWorkflowFacadeService getWorkflowFacadeService() {
		return workflowFacadeService;
	}

	/**
	 * Returns the comment which is passed along when the task is finished. The default
	 * implementation returns null (no comment).
	 * 
	 * @param reference
	 *            the reference to get the comment for
	 * 
	 * @return null or the comment.
	 */
	protected String getTaskFinishComment(@SuppressWarnings("unused") R reference) {
		// Subclasses override this to attach a comment; null means the task is finished without
		// one.
		return null;
	}

}
