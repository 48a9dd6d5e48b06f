package com.dradenor.suite.kernel.workflow;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.datasource.IWorkflowCriteriaBuilder;
import com.dradenor.suite.kernel.workflow.exception.WorkflowException;
import com.dradenor.suite.kernel.workflow.task.IExecutedWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IFollowUpWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IFullWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IOpenWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IOpenableWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IProcessOptionWorkflowTask;
import com.dradenor.suite.kernel.workflow.task.IUserWorkflowTask;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Main entry point for each module to the workflow engine; it also exposes process definition
 * lookup.
 */
public interface IWorkflowFacadeService extends ProcessDefinitionService {
	/**
	 * Reads a process variable through the task it belongs to.
	 */
	public Object getVariableValue(IWorkflowTask task, String variableName);

	public void setVariableValue(IWorkflowTask task, String variableName, Object value);

	/**
	 * 
	 * @param idAndClass	Identification of attached business object
	 * @param businessProcessIdentity	{@link IBusinessProcessDefinition} from {@link #getAvailableProcessDefinitions(Class)}
	 * @param parameters	Map (might be null) of variables
	 * @return							Started business process instance
	 */
	public IBusinessProcessInstance startWorkflowProcess(IdClassPair idAndClass, IBusinessProcessDefinition businessProcessIdentity, Map<String, Object> parameters);
	
	/**
	 * 
	 * @param idClassPair	Identification of attached business object
	 * @return				null if {@link IBusinessProcessInstance} hasn't been started yet by
	 * 						{@link #startWorkflowProcess(IdClassPair, IBusinessProcessDefinition, Map)}.
	 * 						Not valid instances are not returned.
	 */
	public IBusinessProcessInstance getBusinessProcessInstance(IdClassPair idClassPair);

	/**
	 * Abort and delete both act on the process attached to the given business object.
	 */
	public void abortWorkflowProcess(IdClassPair idClassPair);
	
	public void deleteWorkflowProcess(IdClassPair idClassPair);
	
	/**
	 * 
	 * @param taskName Optional (might be {@code null} or blank)
	 */
	public List<IUserWorkflowTask> getUserTaskListForDashBoard(Account account, Integer count, String taskName);
	
	/**
	 * 
	 * @return			Never return null, but possible empty list, if task list is empty.
	 */
	public Collection<IFollowUpWorkflowTask> getFollowUpTasks(Account account, IdClassPair idClassPair);
	
	/**
	 * 
	 * @return					Collection of {@link IProcessOptionWorkflowTask}. Never null.
	 */
	public Collection<IProcessOptionWorkflowTask> getProcessOptionTasks(IdClassPair idClassPair);
	
	/**
	 * Get all {@link WorkflowTaskState#READY}, {@link WorkflowTaskState#STARTED} and
	 * {@link WorkflowTaskState#SUSPENDED} workflow tasks in all
	 * {@link IBusinessProcessInstance} for specified parameters.
	 * @param idClassPair	Identity of attached {@link IWorkflowObject}
	 * @return			Never null but possible empty instance
	 */
	public Set<IOpenWorkflowTask> getOpenTasks(IdClassPair idClassPair);
	
	
	
	/**
	 * Get all executed {@link IExecutedWorkflowTask} tasks in all {@link IBusinessProcessInstance} for specified parameters.
	 * @param idClassPair	Identity of attached {@link IWorkflowObject}
	 * @return			Never null but possible empty instance
	 */	
	public List<IExecutedWorkflowTask> getExecutedTasks(IdClassPair idClassPair);

	
	/**
	 * Searches only inside the given process instance; the result may contain several tasks with
	 * the same name.
	 */
	public Collection<IWorkflowTask> findWorkflowTasksByName(IBusinessProcessInstance businessProcess, String taskName);
	
	/**
	 * Same as findWorkflowTasksByName, but keeps only the tasks tied to the given user.
	 */
	public Collection<IWorkflowTask> findWorkflowTasksByNameAndUser(IBusinessProcessInstance businessProcess, String taskName, Account user);

	/**
	 * The task lifecycle calls below throw WorkflowException when the engine refuses the state
	 * change.
	 */
	public void startWorkflowTask(IWorkflowTask task) throws WorkflowException;
	
	public void finishWorkflowTask(IWorkflowTask task, String result) throws WorkflowException;
	
	public void abortWorkflowTask(IWorkflowTask task) throws WorkflowException;

	/**
	 * Suspend and unlock task.
	 */
	public void suspendAndUnlockWorkflowTask(IWorkflowTask task) throws WorkflowException;
	
	/**
	 * Counterpart of suspendAndUnlockWorkflowTask that keeps the task locked while it is
	 * suspended.
	 */
	public void suspendAndLockWorkflowTask(IWorkflowTask task) throws WorkflowException;		
	
	/**
	 * A cancelled task is never finished; see WorkflowTaskState.CANCELED.
	 */
	public void cancelWorkflowTask(IWorkflowTask task) throws WorkflowException;

	
	/**
	 * 
	 * @return		Non null and non empty list of {@link ITaskDeadLine}
	 */
	public List<ITaskDeadLine> getDeadLines(IdClassPair idClassPair);

	/**
	 * 
	 * @param deadLines
	 *            Might be {@code null} or empty value
	 */
	public void saveDeadLines(IdClassPair idClassPair,
			Collection<ITaskDeadLine> deadLines);
	
	/**
	 * @return	Never return null.
	 * 
	 * 			If assignee isn't set but role does then 'pseudo-account' is been returned.
	 * 			If anybody can work on task then collection is empty.
	 *
	 */
	public Set<Account> getWorkflowTaskAssignees(IWorkflowTask task);

	/**
	 * Set requested assignees in controlled way which guarantee that all changes will be saved when {@link IBusinessProcessInstance} is saved.	 
	 * Assignees should be set only to running processes. No change to not running processes should be allowed.
	 * 
	 * @param assignees Might be {@code null}
	 * 
	 * @see #getWorkflowTaskAssignees(IWorkflowTask)
	 */
	public void setWorkflowTaskAssignees(IWorkflowTask task, Collection<Account> assignees);
	
	/**
	 * The UID and the lookup by UID go together. WorkflowFacadeServiceFactory relies on the lookup
	 * throwing when the UID is unknown.
	 */
	public String getBusinesProcessInstanceUID(IBusinessProcessInstance businessProcessInstance);
	public IBusinessProcessInstance getBusinessProccessInstanceByUID(String businessProcessUID);

	/**
	 * Roles that may be assigned to tasks of this definition.
	 */
	public Set<IWorkflowRole> getWorkflowRoles(IWorkflowTaskDefinition taskDefinition);


	/**
	 * Set task progress information to task and initialise it with persisted value.
	 * @param workflowTask
	 * @param taskProgressInformation	Task progress information
	 * @see #getTaskProgressInformation(IWorkflowTask)
	 */
	public void setTaskProgressInformation(
			final IWorkflowTask workflowTask,
			final ITaskProgressInformation taskProgressInformation);

	/**
	 * @param workflowTask
	 * @return	Task progress information. Might return {@code null}.
	 * @see #setTaskProgressInformation(IWorkflowTask, ITaskProgressInformation)
	 */
	public ITaskProgressInformation getTaskProgressInformation(
			final IWorkflowTask workflowTask);



	/**
	 * Finds a task by its identity as an openable task, as opposed to the read-only full task
	 * below.
	 */
	IOpenableWorkflowTask findWorkflowTask(
			WorkflowTaskIdentity taskIdentity);

	/**
	 *  
	 * @param taskIdentity
	 * @return					Never null. It is possible to use this instance only for fetching
	 * 							values. It doesn't support editing of variable values.
	 */
	IFullWorkflowTask findFullWorkflowTask(
			WorkflowTaskIdentity taskIdentity);

	/**
	 * Should be checked before calling deleteWorkflowProcess.
	 */
	boolean canBeWorkflowProcessInstanceDeleted(IdClassPair idClassPair);

	/**
	 * Builder for criteria queries over workflow data.
	 */
	IWorkflowCriteriaBuilder getWorkflowCriteriaBuilder();

	/**
	 * Returns class names rather than Class objects, so callers resolve them themselves.
	 */
	public Set<String> getSupportedBusinessObjectClassNamesForModule(String module);

	/**
	 * Executed tasks plus tasks that were suspended and unlocked, for the given object.
	 */
	public List<IExecutedWorkflowTask> getExecutedAndSuspendedAndUnlockedTasks(IdClassPair idClassPair);	
	
	/**
	 * Tells whether the task has assignees other than the given account.
	 */
	boolean hasTaskAnotherAssignees(
			WorkflowTaskIdentity workflowTaskIdentity,
			AbstractAccountEntity accountReq);

}
