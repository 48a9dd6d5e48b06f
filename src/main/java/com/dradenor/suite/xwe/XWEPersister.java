/*
 * Drives the persisted lifecycle of workflow process definitions, process instances and task
 * instances, and the Hibernate writes behind each step. Every public operation follows one
 * pattern: it fetches the process metadata for the entity from xweCache, changes state through
 * XWETaskSetter or setters, writes and flushes through a per-call DAO, and only then notifies the
 * metadata's process action listener. Task-level commands are wrapped as ICommand objects and
 * passed through executeCommandForTask, which runs them with system authentication when the task
 * is a SYSTEM task. Scheduling either creates a task immediately when the planned date is today or
 * stores it as SCHEDULED for later creation through createTask, which is also how a scheduled task
 * is later created.
 */
package com.dradenor.suite.xwe;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.xwe.deploy.XWEDeployData;
import com.dradenor.suite.xwe.domain.XWEAction;
import com.dradenor.suite.xwe.domain.XWEProcessDefinition;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWEProcessVariable;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskSetter;
import com.dradenor.suite.xwe.domain.XWETaskVariable;
import com.dradenor.suite.xwe.exception.XWEDeleteProcessException;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.LockMode;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

public class XWEPersister {

	/**
	 * Looks up existing process instances, definitions, task instances and their actions for the
	 * delete, start and create paths.
	 */
	@Autowired
	XWEQuerier querier;

	/**
	 * Resolves the IXWEProcessMetaData, and through it the process action listener, for
	 * definitions, instances and task instances.
	 */
	@Autowired
	XWECache xweCache;

	/**
	 * Used directly only where the DAO layer is bypassed: definition version updates in deploy and
	 * the pessimistic lock.
	 */
	@Autowired
	HibernateTemplate template;

	/**
	 * Records a log action for STARTED, SUSPENDED and FINISHED transitions.
	 */
	@Autowired
	XWETaskInstanceServiceImpl xweTaskInstanceService;

	/**
	 * Wraps commands for SYSTEM-type tasks so they run under system authentication.
	 */
	@Autowired
	AuthenticationRunner authenticationRunner;

	/**
	 * Hooks run around the listener's onFinishTask call: processBefore before it and processAfter
	 * after it.
	 */
	@Autowired
	FinishProcessor finishProcessor;

	/**
	 * Marks the deployed metadata as the current version (1) among every definition with the same
	 * workflow name, scope and supported class, and demotes the rest to 0. Example: if A and B are
	 * stored and B is deployed, A becomes 0 and B becomes 1. If C is deployed instead, A and B
	 * both become 0 and a new C is persisted with version 1.
	 */
	@Transactional
	public void deploy(final XWEDeployData deployData) {
		// version 1 in all related processes is setted
		DAO<XWEProcessDefinition> dao = DAOImpl.createDAO(XWEProcessDefinition.class);

		DetachedCriteria ctiteria = dao.getDetachedCriteria();
		// The stored processName is the cache's workflow name, not the metadata name, so
		// definitions from different metadata classes can share one query result.
		String processName = xweCache.getProcessMetaData(deployData.getProcessMetaData().getName()).getWorkflowName();
		ctiteria.add(Restrictions.eq("processName", processName));
		ctiteria.add(Restrictions.eq("processScope", deployData.getWorkflowModule()));
		ctiteria.add(Restrictions.eq("supportedClassName", deployData.getWorkflowObjectClass().getName()));
		List<XWEProcessDefinition> deployedDef = dao.findByCriteria(ctiteria);

		// Built before the loop only so its description class name can be compared with the stored
		// rows; it is persisted only when no stored row matches.
		XWEProcessDefinition processDefinition = new XWEProcessDefinition( //
				xweCache.getProcessMetaData(deployData.getProcessMetaData().getName()).getWorkflowName()//
				, deployData.getWorkflowModule()//
				, deployData.getProcessMetaData().getName()//
				, deployData.getWorkflowObjectClass().getName());

		processDefinition.setProcessVersion(1l);
		String descripionClassName = processDefinition.getDescriptionClassName();

		// if process is already deployed - set its version to 1, all other versions are set to 0
		boolean isOld = false;
		// Every matched row is updated, even when its version is unchanged, so after the loop
		// exactly the matching row, if any, holds version 1.
		for (XWEProcessDefinition prDef : deployedDef) {
			if (prDef.getDescriptionClassName().equals(descripionClassName)) {
				prDef.setProcessVersion(1l);
				isOld = true;
			} else {
				prDef.setProcessVersion(0l);
			}
			template.update(prDef);
			template.flush();
		}

		// When a matching definition already existed, it was reactivated above, and no duplicate
		// row is inserted.
		if (!isOld) {
			template.persist(processDefinition);
		}
		template.flush();
	}

	/**
	 * Accepts INITIATED, STARTED or SUSPENDED tasks. Any other state, including null, raises
	 * InappropriateUsageException before any write. Calling it on a STARTED task re-runs the start
	 * command, which keeps the first start date but replaces the executor.
	 */
	@Transactional
	public void startTask(final XWETaskInstance taskInstance) throws XWETaskActionException {
		assert taskInstance != null;

		// try begin started process
		if (taskInstance.getTaskState() != null && (//
				taskInstance.getTaskState() == XWETaskInstanceState.STARTED //
					|| taskInstance.getTaskState() == XWETaskInstanceState.INITIATED
					|| taskInstance.getTaskState() == XWETaskInstanceState.SUSPENDED)) {

			// Metadata is fetched only after the state check, so a rejected call never reaches the
			// cache.
			final IXWEProcessMetaData descr = xweCache.getProcessMetaData(taskInstance);
			executeCommandForTask(taskInstance, descr, getStartCommand(taskInstance, descr));
		} else {
			// todo : find exception type
			throw new InappropriateUsageException();
		}
	}

	// TODO : improve as suspend and finishTask
	private ICommand getStartCommand(final XWETaskInstance taskInstance, final IXWEProcessMetaData descr) {
		// The command captures the task and metadata. It is executed by executeCommandForTask,
		// possibly under system authentication, so CurrentUser.get() reflects whichever identity
		// is active then.
		return new ICommand() {

			@Override
			public void execute() {
				DAO<XWETaskInstance> updator = DAOImpl.createDAO(XWETaskInstance.class);

				// update task instance
				XWETaskSetter.setState(taskInstance, XWETaskInstanceState.STARTED);
				// The start date is kept from the first start, so resuming a SUSPENDED task does
				// not reset it.
				if (taskInstance.getStartDate() == null) {
					taskInstance.setStartDate(Calendar.getInstance().getTime());
				}
				// Setting the executor marks the task as being worked on by the caller. Cancel,
				// finish and unlocked suspend clear it again.
				taskInstance.setExecutingBy(CurrentUser.get());
				updator.update(taskInstance);
				updator.flush();

				xweTaskInstanceService.logAction(taskInstance, XWETaskInstanceState.STARTED);

				// The listener is called only after the flush, so it sees the STARTED row already
				// written.
				descr.getProcessActionListener().onStartTask(taskInstance);
			}
		};
	}

	/**
	 * Removes a workflow object's process instance together with all its task instances in every
	 * state and their actions. A missing instance raises XWEDeleteProcessException and nothing is
	 * deleted.
	 */
	@Transactional
	public void deleteProcess(IdClassPair workflowObject) throws XWEDeleteProcessException {
		assert workflowObject != null;

		// get description object
		XWEProcessInstance processInstance = null;
		processInstance = querier.findProcessInstance(workflowObject);
		if (processInstance == null) {
			throw new XWEDeleteProcessException(new TranslatableLabel("Process Instance not found", false));
		}

		IXWEProcessMetaData descr = xweCache.getProcessMetaData(processInstance);

		// start delete process instance
		DAO<XWETaskInstance> tiDao = DAOImpl.createDAO(XWETaskInstance.class);
		DAO<XWEAction> tiaDao = DAOImpl.createDAO(XWEAction.class);
		// Passing every XWETaskInstanceState value means finished, aborted and canceled tasks are
		// deleted too, not just active ones.
		for (XWETaskInstance taskInstance : querier.findTaskInstances(processInstance,
				Arrays.asList(XWETaskInstanceState.values()))) {

			// Actions are deleted before their task instance, and task instances before the
			// process instance, so children always go before the row they refer to.
			for (XWEAction action : querier.getActionsByTaskInstance(taskInstance)) {
				tiaDao.delete(action);
			}
			tiDao.delete(taskInstance);
		}

		DAO<XWEProcessInstance> deleter = DAOImpl.createDAO(XWEProcessInstance.class);
		deleter.delete(processInstance);
		deleter.flush();
		// onEndProcess is also used for deletion, after the flush, with the now-deleted instance
		// object.
		descr.getProcessActionListener().onEndProcess(processInstance);
		// end delete process instance
	}

	/**
	 * Replaces the participant sets and frees the task from its current executor. A STARTED task
	 * drops back to SUSPENDED, with a log entry, so a new participant can pick it up. Other states
	 * keep their state. A null group set becomes empty, while the participant set is stored as
	 * given.
	 */
	@Transactional
	public void reassignTaskParticipants(final XWETaskInstance taskInstance,
			final Set<Account> participants, final Set<AccountGroup> participantGroups) //
			throws XWETaskActionException {

		assert taskInstance != null;

		final IXWEProcessMetaData descr = xweCache.getProcessMetaData(taskInstance);
		DAO<XWETaskInstance> dao = DAOImpl.createDAO(XWETaskInstance.class);
		taskInstance.setParticipants(participants);
		taskInstance.setParticipantGroups(participantGroups == null ? Collections.<AccountGroup> emptySet()
				: participantGroups);

		// Clearing the executor happens in every state, so even a SUSPENDED task locked by someone
		// becomes unlocked.
		taskInstance.setExecutingBy(null);
		if (taskInstance.getTaskState() == XWETaskInstanceState.STARTED) {
			XWETaskSetter.setState(taskInstance, XWETaskInstanceState.SUSPENDED);
			xweTaskInstanceService.logAction(taskInstance, XWETaskInstanceState.SUSPENDED);
		}
		dao.update(taskInstance);
		dao.flush();

		// The listener runs after the flush, so it sees the new participants already persisted.
		descr.getProcessActionListener().onReassignParticipants(taskInstance);
	}

	/**
	 * Same as the full overload with no participant groups.
	 */
	@Transactional
	public void reassignTaskParticipants(final XWETaskInstance taskInstance, final Set<Account> participants) //
			throws XWETaskActionException {
		reassignTaskParticipants(taskInstance, participants, Collections.<AccountGroup> emptySet());
	}

	/**
	 * Aborts every INITIATED, STARTED, SUSPENDED or SCHEDULED task of the process and then
	 * notifies onEndProcess. FINISHED, CANCELED and ABORTED tasks are left alone, and the process
	 * instance row itself is not deleted here.
	 */
	@Transactional
	public void endProcess(final XWEProcessInstance processInstance) {
		assert processInstance != null;

		final IXWEProcessMetaData descr = xweCache.getProcessMetaData(processInstance);
		DAO<XWETaskInstance> tiUpdator = DAOImpl.createDAO(XWETaskInstance.class);
		// Updates are queued for each task and written by a single flush after the loop.
		for (XWETaskInstance taskInstance : querier.findTaskInstances(processInstance, //
				Arrays.asList(new XWETaskInstanceState[] { XWETaskInstanceState.INITIATED,
						XWETaskInstanceState.STARTED, XWETaskInstanceState.SUSPENDED,
						XWETaskInstanceState.SCHEDULED }))) {

			XWETaskSetter.setState(taskInstance, XWETaskInstanceState.ABORTED);
			tiUpdator.update(taskInstance);
		}
		tiUpdator.flush();
		descr.getProcessActionListener().onEndProcess(processInstance);
	}

	/**
	 * Has no state precondition: a task in any state, including finished, is set to ABORTED.
	 */
	@Transactional
	public void abortTask(final XWETaskInstance taskInstance) throws XWETaskActionException {
		assert taskInstance != null;

		final IXWEProcessMetaData descr = xweCache.getProcessMetaData(taskInstance);

		executeCommandForTask(taskInstance, descr, getAbortCommand(taskInstance, descr));
	}

	/**
	 * Unlike the finish and start commands, aborting neither clears the executor nor writes a log
	 * action.
	 */
	private ICommand getAbortCommand(final XWETaskInstance taskInstance, final IXWEProcessMetaData descr) {
		return new ICommand() {

			@Override
			public void execute() {
				DAO<XWETaskInstance> tiUpdator = DAOImpl.createDAO(XWETaskInstance.class);
				XWETaskSetter.setState(taskInstance, XWETaskInstanceState.ABORTED);
				tiUpdator.update(taskInstance);
				tiUpdator.flush();
				descr.getProcessActionListener().onAbortTask(taskInstance);
			}
		};
	}

	/**
	 * Suspends and keeps the task assigned to the current user, so others cannot pick it up.
	 */
	@Transactional
	public void suspendAndLockTask(final XWETaskInstance taskInstance) {
		suspendTask(taskInstance, true);
	}

	/**
	 * Suspends and releases the task so any participant may start it again.
	 */
	@Transactional
	public void suspendAndUnlockTask(final XWETaskInstance taskInstance) {
		suspendTask(taskInstance, false);
	}

	/**
	 * Only STARTED or SUSPENDED tasks may be suspended. Any other state, including null, throws
	 * InappropriateUsageException. Re-suspending a SUSPENDED task is allowed and can switch it
	 * between locked and unlocked.
	 */
	private void suspendTask(final XWETaskInstance taskInstance, final boolean isLocked)
			throws XWETaskActionException {
		assert taskInstance != null;

		// try begin suspended task
		if (taskInstance.getTaskState() != null && (//
				taskInstance.getTaskState() == XWETaskInstanceState.STARTED //
					|| taskInstance.getTaskState() == XWETaskInstanceState.SUSPENDED)) {

			final IXWEProcessMetaData descr = xweCache.getProcessMetaData(taskInstance);

			executeCommandForTask(taskInstance, descr,//
					getSuspendCommand(taskInstance, isLocked, descr));
		} else {
			throw new InappropriateUsageException();
		}
	}

	private ICommand getSuspendCommand(final XWETaskInstance taskInstance, final boolean isLocked,
			final IXWEProcessMetaData descr) {
		return new ICommand() {

			@Override
			public void execute() {
				DAO<XWETaskInstance> updator = DAOImpl.createDAO(XWETaskInstance.class);

				XWETaskSetter.setState(taskInstance, XWETaskInstanceState.SUSPENDED);
				// Only the unlocking path writes a SUSPENDED log action. A locked suspend changes
				// state silently apart from the listener call.
				if (isLocked) {
					taskInstance.setExecutingBy(CurrentUser.get());
				} else {
					taskInstance.setExecutingBy(null);
					xweTaskInstanceService.logAction(taskInstance, XWETaskInstanceState.SUSPENDED);
				}

				updator.update(taskInstance);
				updator.flush();

				descr.getProcessActionListener().onSuspendTask(taskInstance);
			}

		};
	}

	/**
	 * Like abort, cancelling has no state check, so any task can become CANCELED.
	 */
	@Transactional
	public void cancelTask(final XWETaskInstance taskInstance) throws XWETaskActionException {
		assert taskInstance != null;

		final IXWEProcessMetaData descr = xweCache.getProcessMetaData(taskInstance);

		executeCommandForTask(taskInstance, descr, getCancelCommand(taskInstance, descr));
	}

	private ICommand getCancelCommand(final XWETaskInstance taskInstance, final IXWEProcessMetaData descr) {
		return new ICommand() {

			@Override
			public void execute() {
				DAO<XWETaskInstance> updator = DAOImpl.createDAO(XWETaskInstance.class);
				XWETaskSetter.setState(taskInstance, XWETaskInstanceState.CANCELED);
				// marks the task instance as not in execution mode
				taskInstance.setExecutingBy(null);
				updator.update(taskInstance);
				updator.flush();

				descr.getProcessActionListener().onCancelTask(taskInstance);
			}
		};
	}

	/**
	 * Accepts the same states as startTask. An INITIATED task is first run through startTask, so
	 * it gets a start date, an executor and a STARTED log entry before it is finished. Example:
	 * INITIATED leads to STARTED and then FINISHED, with two log actions.
	 */
	@Transactional
	public void finishTask(final XWETaskInstance taskInstance) throws XWETaskActionException {
		assert taskInstance != null;

		// try begin started process
		if (taskInstance.getTaskState() != null && (//
				taskInstance.getTaskState() == XWETaskInstanceState.STARTED //
					|| taskInstance.getTaskState() == XWETaskInstanceState.INITIATED
					|| taskInstance.getTaskState() == XWETaskInstanceState.SUSPENDED)) {

			final IXWEProcessMetaData descr = xweCache.getProcessMetaData(taskInstance);

			// marks task as started and then as finished
			if (taskInstance.getTaskState() == XWETaskInstanceState.INITIATED) {
				// After this call the state is STARTED, and the finish command below runs on the
				// same object.
				startTask(taskInstance);
			}

			executeCommandForTask(taskInstance, descr, getFinishCommand(taskInstance, descr));

		} else {
			// todo : find exception type
			throw new InappropriateUsageException();
		}

	}

	/**
	 * Decides how a prepared command runs. If the task's name matches a SYSTEM-type workflow task,
	 * the command runs inside authenticationRunner.runAsSystem; otherwise it runs directly with
	 * the caller's identity. The parameter is named finishCommand but receives the start, abort,
	 * suspend, cancel and finish commands alike.
	 */
	private void executeCommandForTask(final XWETaskInstance taskInstance, //
			final IXWEProcessMetaData descr, final ICommand finishCommand) {

		if (isSystemTask(descr, taskInstance)) {
			authenticationRunner.runAsSystem(new ICommand() {

				@Override
				public void execute() {
					finishCommand.execute();
				}
			});
		} else {
			finishCommand.execute();
		}
	}

	/**
	 * The order matters: the FINISHED state is updated, logged and flushed first, then
	 * processBefore, the listener and processAfter run, so all three see a flushed, finished task.
	 */
	private ICommand getFinishCommand(final XWETaskInstance taskInstance, final IXWEProcessMetaData descr) {
		return new ICommand() {
			@Override
			public void execute() {

				DAO<XWETaskInstance> updator = DAOImpl.createDAO(XWETaskInstance.class);

				// update task instance
				XWETaskSetter.setState(taskInstance, XWETaskInstanceState.FINISHED);
				// The end date and ended-by user are taken at execution time, so under runAsSystem
				// endedBy is whatever identity that runner sets.
				taskInstance.setEndDate(Calendar.getInstance().getTime());
				taskInstance.setEndedBy(CurrentUser.get());
				// marks the task instance as not in execution mode
				taskInstance.setExecutingBy(null);
				updator.update(taskInstance);
				xweTaskInstanceService.logAction(taskInstance, XWETaskInstanceState.FINISHED);
				updator.flush();

				// before
				finishProcessor.processBefore(taskInstance);

				descr.getProcessActionListener().onFinishTask(taskInstance);

				// after
				finishProcessor.processAfter(taskInstance);

			}
		};
	}

	/**
	 * Creates one process instance per workflow object. A second start for the same object throws
	 * XWEStartProcessException. It returns the new instance id as text.
	 */
	@Transactional
	public String startProcess(final IdClassPair workflowObject, //
			final String processName, final String scope, Map<String, Object> initVariables)
			throws XWEStartProcessException {

		assert IWorkflowObject.class.isAssignableFrom(workflowObject.getClazz());

		// check that the process is not started yet
		XWEProcessInstance processInstance = querier.findProcessInstance(workflowObject);
		// The uniqueness check is by workflow object only, so a second process with a different
		// name or scope is rejected as well.
		if (processInstance != null) {
			throw new XWEStartProcessException(new TranslatableLabel("workflowException.startProcess.started"));
		}

		// get description id
		XWEProcessDefinition processDefinition = querier.findProcessDefinition((Class) workflowObject.getClazz(),
				processName, scope);

		assert processDefinition != null;

		// The metadata is chosen by the definition's description class name, so the currently
		// stored definition decides which listener runs.
		IXWEProcessMetaData descr = xweCache.getProcessMetaData(processDefinition.getDescriptionClassName());

		// start process instance
		DAO<XWEProcessInstance> persister = DAOImpl.createDAO(XWEProcessInstance.class);

		// persist persister for workflow
		processInstance = new XWEProcessInstance();
		processInstance.setProcessDefinition(processDefinition);
		processInstance.setEntityId(workflowObject.getId());

		Set<XWEProcessVariable> procVars = new HashSet<>();
		if (initVariables != null) {
			for (Entry<String, Object> entry : initVariables.entrySet()) {
				// Each initial variable is stored as its toString text. Example: an entry with key
				// "amount" and Integer 5 becomes the variable amount="5".
				procVars.add(new XWEProcessVariable(entry.getKey(), entry.getValue().toString()));
			}
		}
		processInstance.setProcessVariables(procVars);

		// The initiator is the current user at start time.
		processInstance.setInitiator(CurrentUser.get());
		persister.persist(processInstance);
		persister.flush();

		descr.getProcessActionListener().onStartProcess(processInstance);

		// The id is read after persist and flush, so it is the value assigned when the row was
		// written.
		return String.valueOf(processInstance.getId());
	}

	/**
	 * Same as the full overload with no participant groups.
	 */
	@Transactional
	public void createTask(XWETaskInstance taskInstance, Set<Account> participants) throws XWETaskActionException {
		createTask(taskInstance, participants, Collections.<AccountGroup> emptySet());
	}

	/**
	 * Sets the participants and then delegates to createMultiTask as a one-element batch. A null
	 * group set becomes empty here, and a null participant set is replaced by an empty one inside
	 * createMultiTask.
	 */
	@Transactional
	public void createTask(XWETaskInstance taskInstance, //
			Set<Account> participants, final Set<AccountGroup> participantGroups) //
			throws XWETaskActionException {
		assert taskInstance != null;

		taskInstance.setParticipants(participants);
		taskInstance.setParticipantGroups(participantGroups == null ? Collections.<AccountGroup> emptySet()
				: participantGroups);

		createMultiTask(Arrays.asList(new XWETaskInstance[] { taskInstance }));
	}

	/**
	 * Turns new or SCHEDULED tasks into INITIATED rows in one flush and then notifies onCreateTask
	 * for each one. Tasks whose name is not known to their process metadata are skipped silently:
	 * they are not written and not notified.
	 */
	@Transactional
	public void createMultiTask(Collection<XWETaskInstance> taskCollection) throws XWETaskActionException {

		for (XWETaskInstance taskInstance : taskCollection) {
			// The XOR below throws only for a non-null, non-SCHEDULED state: null gives
			// true^true=false, SCHEDULED gives false^false=false, and STARTED gives
			// false^true=true. The whole batch is validated before any write, so one bad task
			// stops all of them.
			assert taskInstance != null;

			// check state: only new or scheduled tasks may be created
			if (taskInstance.getTaskState() == null ^ //
				taskInstance.getTaskState() != XWETaskInstanceState.SCHEDULED) {
				throw new InappropriateUsageException();
			}
		}

		// processMetaData -> taskIntances
		Map<XWETaskInstance, IXWEProcessMetaData> taskToProcess = new HashMap<>();
		// A single DAO and a single flush cover the whole batch.
		DAO<XWETaskInstance> dao = DAOImpl.createDAO(XWETaskInstance.class);
		for (XWETaskInstance taskInstance : taskCollection) {
			IXWEProcessMetaData descr = xweCache.getProcessMetaData(taskInstance);
			String taskName = taskInstance.getTaskName();
			assert taskName != null;

			if (existsTaskInProcDef(descr, taskName)) {

				if (taskInstance.getParticipants() == null) {
					taskInstance.setParticipants(Collections.<Account> emptySet());
				}

				XWETaskSetter.setState(taskInstance, XWETaskInstanceState.INITIATED);
				// New tasks are inserted. Previously SCHEDULED tasks already have a row and are
				// updated instead.
				if (taskInstance.isNew()) {
					dao.persist(taskInstance);
				} else {
					dao.update(taskInstance);
				}

				taskToProcess.put(taskInstance, descr);
			}
		}
		dao.flush();

		// call onCreateTask for all tasks
		for (Entry<XWETaskInstance, IXWEProcessMetaData> entry : taskToProcess.entrySet()) {
			// Listeners run only after the flush. Iteration follows HashMap order, not the order
			// of the input collection.
			entry.getValue().getProcessActionListener().onCreateTask(entry.getKey());
		}
	}

	// return true if is exists task in process or general task
	private boolean existsTaskInProcDef(IXWEProcessMetaData descr, String taskName) {
		// A name counts if it matches any workflow task or any specific general task of the
		// metadata. The search stops at the first match.
		return Iterators.tryFind(//
				Iterators.concat(descr.getAllWorkflowTasks().iterator(),//
						descr.specificGeneralTasks().iterator()),
				new TaskNameEqualityPredicate(taskName)).isPresent();
	}

	/**
	 * Same as the full overload with no participant groups.
	 */
	@Transactional
	public void scheduleTask(final XWETaskInstance taskInstance, final Date plannedStartDate,
			final Set<Account> participants) throws XWETaskActionException {
		scheduleTask(taskInstance, plannedStartDate, participants, Collections.<AccountGroup> emptySet());
	}

	/**
	 * Only a task with no state yet may be scheduled. If the planned date falls on today's
	 * calendar day in the default time zone, the task is created at once. Otherwise it is stored
	 * as SCHEDULED with that planned start date.
	 */
	@Transactional
	public void scheduleTask(final XWETaskInstance taskInstance, final Date plannedStartDate, //
			final Set<Account> participants, final Set<AccountGroup> participantGroups)
			throws XWETaskActionException {

		assert taskInstance != null;
		assert plannedStartDate != null;

		if (taskInstance.getTaskState() != null) {
			throw new InappropriateUsageException();
		}

		// compute the calendar to initiate the task at at current day
		Calendar calendarStart = Calendar.getInstance();
		calendarStart.setTime(plannedStartDate);
		Calendar today = Calendar.getInstance();
		// The comparison is by calendar day, not time. Example: today is day 45 of the year, so a
		// planned start at 23:00 on day 45 creates the task now, while one on day 46 is scheduled.
		if (calendarStart.get(Calendar.ERA) == today.get(Calendar.ERA)
				&& calendarStart.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& calendarStart.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			// call create for today
			createTask(taskInstance, participants, participantGroups);
		} else {

			// get description object
			IXWEProcessMetaData descr = xweCache.getProcessMetaData(taskInstance);
			String taskName = taskInstance.getTaskName();
			assert taskName != null;

			// An unknown task name leaves the task unsaved and raises no error.
			if (existsTaskInProcDef(descr, taskName)) {
				// set participants to PROCESS task instance
				taskInstance.setParticipants(participants == null ? //
						Collections.<Account> emptySet() : participants);
				taskInstance.setParticipantGroups(participantGroups == null ? //
						Collections.<AccountGroup> emptySet() : participantGroups);
				XWETaskSetter.setState(taskInstance, XWETaskInstanceState.SCHEDULED);
				XWETaskSetter.setPlannedStartDate(taskInstance, plannedStartDate);
				DAO<XWETaskInstance> dao = DAOImpl.createDAO(XWETaskInstance.class);
				// A scheduled task is inserted here. createTask or reScheduleTask later updates
				// this same row.
				dao.persist(taskInstance);
				dao.flush();

				descr.getProcessActionListener().onScheduleTask(taskInstance);
			}
		}
	}

	/**
	 * Deletes the task and its actions only if a row with its id is still found. The flush first
	 * writes pending changes in the session so the load sees the current state.
	 */
	@Transactional
	public void deleteTask(final XWETaskInstance taskInstance) throws XWETaskActionException {

		DAO<XWETaskInstance> dao = DAOImpl.createDAO(XWETaskInstance.class);
		dao.flush();
		boolean taskInstanceFound = dao.load(taskInstance.getId()) != null;
		if (taskInstanceFound) {
			DAO<XWEAction> tiaDao = DAOImpl.createDAO(XWEAction.class);
			// Actions are removed before the task instance they belong to.
			for (XWEAction action : querier.getActionsByTaskInstance(taskInstance)) {
				tiaDao.delete(action);
			}
			dao.delete(taskInstance);
		}
	}

	@SuppressWarnings("unused")
	private XWETask findTaskDescriptionByTaskInstance(final XWETaskInstance taskInstance) {
		IXWEProcessMetaData descr = xweCache.getProcessMetaData(taskInstance);
		// Finds the workflow task whose identity equals the instance's task name. It returns null
		// when none matches, and general tasks are not searched.
		XWETask task = (XWETask) CollectionUtils.find(descr.getAllWorkflowTasks(), new Predicate() {

			@Override
			public boolean evaluate(Object object) {
				XWETask task = (XWETask) object;
				return taskInstance.getTaskName().equals(task.getTaskIdentity());
			}
		});
		return task;
	}

	/**
	 * Sets one named variable on a persisted task, updating an existing key in place or adding a
	 * new variable. A null value is stored as null. Other values are stored as text, for example
	 * 42 becomes "42".
	 */
	@Transactional
	public void storeVariable(XWETaskInstance taskInstance, String variableKey, Object variableValue) {
		assert taskInstance != null;
		assert !taskInstance.isNew();
		assert StringUtil.notNullOrBlank(variableKey);

		String varValue = variableValue != null ? String.valueOf(variableValue) : null;

		boolean isOldVariable = false;

		DAO<XWETaskInstance> dao = DAOImpl.createDAO(XWETaskInstance.class);
		// Reassociating attaches the possibly detached instance to the current session, so its
		// variable collection can be read and changed below.
		dao.reassociate(taskInstance);

		if (taskInstance.getTaskVariables() != null) {
			// Keys are compared exactly, and the first match wins, so at most one variable per key
			// is changed.
			for (XWETaskVariable taskVariable : taskInstance.getTaskVariables()) {
				if (taskVariable.getVariableKey().equals(variableKey)) {
					taskVariable.setVariableValue(varValue);
					isOldVariable = true;
					break;
				}
			}
		}

		if (!isOldVariable) {
			taskInstance.addTaskVariable(new XWETaskVariable(variableKey, varValue));
		}

		dao.update(taskInstance);
		dao.flush();
	}

	/**
	 * Writes the given instance as-is and flushes. The asserts require an already persisted
	 * instance.
	 */
	@Transactional
	protected void updateXWETaskInstance(XWETaskInstance taskInstance) {
		assert taskInstance != null;
		assert !taskInstance.isNew();

		DAO<XWETaskInstance> tiDao = DAOImpl.createDAO(XWETaskInstance.class);
		tiDao.update(taskInstance);
		tiDao.flush();
	}

	@Transactional
	public void setTaskInstanceDeadline(XWETaskInstance taskInstance, Date deadline) {
		assert taskInstance != null;
		assert !taskInstance.isNew();

		// The deadline may be null. It is written immediately with its own flush.
		taskInstance.setDueDate(deadline);

		DAO<XWETaskInstance> tiDao = DAOImpl.createDAO(XWETaskInstance.class);
		tiDao.update(taskInstance);
		tiDao.flush();
	}

	/**
	 * Moves an existing SCHEDULED task to a new planned date and participants, using the same
	 * today check as scheduleTask. Any other state throws InappropriateUsageException.
	 */
	public void reScheduleTask(XWETaskInstance taskInstance, Date plannedStartDate, Set<Account> participants,
			Set<AccountGroup> participantGroups) throws XWETaskActionException {

		assert taskInstance != null;
		assert plannedStartDate != null;

		if (taskInstance.getTaskState() != XWETaskInstanceState.SCHEDULED) {
			throw new InappropriateUsageException();
		}

		// compute the calendar to initiate the task at at current day
		Calendar calendarStart = Calendar.getInstance();
		calendarStart.setTime(plannedStartDate);
		Calendar today = Calendar.getInstance();
		// Same-day rescheduling creates the task now. createMultiTask accepts the SCHEDULED state
		// and updates the existing row to INITIATED.
		if (calendarStart.get(Calendar.ERA) == today.get(Calendar.ERA)
				&& calendarStart.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& calendarStart.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			// call create for today
			createTask(taskInstance, participants, participantGroups);
		} else {

			// get description object
			IXWEProcessMetaData descr = xweCache.getProcessMetaData(taskInstance);
			String taskName = taskInstance.getTaskName();
			assert taskName != null;

			if (existsTaskInProcDef(descr, taskName)) {
				// set participants to PROCESS task instance
				taskInstance.setParticipants(participants == null ? //
						Collections.<Account> emptySet() : participants);
				taskInstance.setParticipantGroups(participantGroups == null ? //
						Collections.<AccountGroup> emptySet() : participantGroups);
				XWETaskSetter.setState(taskInstance, XWETaskInstanceState.SCHEDULED);
				XWETaskSetter.setPlannedStartDate(taskInstance, plannedStartDate);
				DAO<XWETaskInstance> dao = DAOImpl.createDAO(XWETaskInstance.class);
				// The row already exists from scheduleTask, so it is updated, not persisted.
				dao.update(taskInstance);
				dao.flush();

				descr.getProcessActionListener().onScheduleTask(taskInstance);
			}
		}

	}

	/**
	 * Same as the full overload with no participant groups.
	 */
	public void reScheduleTask(XWETaskInstance taskInstance, Date plannedStartDate, Set<Account> participants)
			throws XWETaskActionException {
		reScheduleTask(taskInstance, plannedStartDate, participants, Collections.<AccountGroup> emptySet());
	}

	/**
	 * True when any workflow task of the metadata is of SYSTEM type and has an identity equal to
	 * this instance's task name. Specific general tasks are never checked, so they always run with
	 * the caller's identity.
	 */
	private boolean isSystemTask(IXWEProcessMetaData processMetaData, final XWETaskInstance taskInstance) {
		return CollectionUtils.exists(processMetaData.getAllWorkflowTasks(), new Predicate() {

			@Override
			public boolean evaluate(Object object) {
				XWETask task = (XWETask) object;
				if (task.getTaskType() == XWETask.XWETaskType.SYSTEM //
						&& task.getTaskIdentity().equals(taskInstance.getTaskName())) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Acquires a pessimistic lock on given {@link XWEProcessInstance} to prevent concurrent modifications along the
	 * calling transactions' scope.
	 * 
	 * @param processInstance
	 *            the {@link XWEProcessInstance} to lock
	 */
	public final void lockProcessInstance(final XWEProcessInstance processInstance) {
		// A null instance throws NullPointerException before any lock is requested.
		Preconditions.checkNotNull(processInstance);

		// lock updates onto process instance
		template.lock(processInstance, LockMode.PESSIMISTIC_WRITE);
	}
}
