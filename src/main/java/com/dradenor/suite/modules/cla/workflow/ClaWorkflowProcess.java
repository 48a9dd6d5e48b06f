/*
 * Defines the classification workflow: a static block builds the task definitions once for the
 * class, and the engine's start, cancel and finish callbacks decide which task instances exist.
 * Starting a process creates Initiate plus the Cancel option. Finishing Initiate, an edit option
 * or Reactivate reloads the classification and offers the five spontaneous options, each only if
 * none is already running. Finishing Deactivate aborts the other running tasks except Cancel and
 * offers Reactivate, while finishing Cancel ends the process. Cancelling an option task recreates
 * that option so it stays offered.
 */
package com.dradenor.suite.modules.cla.workflow;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.cla.definition.ClaModule;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaParticipantRole;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.impl.AbstractXWEWorkflowProcess;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Workflow process for CLA / Classification typ of objects.
 *
 */
@Configurable
public class ClaWorkflowProcess extends AbstractXWEWorkflowProcess {

	/** Injected classification loader. */
	@Operator(ClaClassification.class)
	private Loader<ClaClassification> classificationLoader;

	/** Responsible name. */
	private static final String CLA_RESPONSIBLE_ROLE_NAME = ClaWorkflowRole.RESPONSIBLE.getId();
	
	/** Administrator name. */
	private static final String CLA_ADMINISTRATOR_ROLE_NAME = ClaWorkflowRole.ADMINISTRATOR.getId();
	

	/** Responsible candidate role name. */
	private static final IParticipantRole CLA_RESPONSIBLE_CANDIDATE_ROLE_NAME = ClaParticipantRole.RESPONSIBLE;

	//Options of CLA Tasks
	/** Task name of Initiate*/
	public static final String TASK_CLA_INITIATE = "Initiate";
	/**
	 * These hold the same values as the matching ClaTasks constants; the callbacks pick a branch
	 * by comparing a task instance's name with them using equals, so changing a value changes
	 * which instances they recognize.
	 */
	public static final String TASK_CLA_PARTICIPANTS = "Edit_participants";
	/**
	 * Named KEY_DATA here but holds the same value as ClaTasks.TASK_CLA_MASTER_DATA.
	 */
	public static final String TASK_CLA_KEY_DATA = "Edit_master_data";
	public static final String TASK_CLA_ABORT_ACTION = "Deactivate_classification";
	public static final String TASK_CLA_REOPEN_ACTION = "Reactivate_classification";
	public static final String TASK_CLA_CANCEL_ACTION = "Cancel_classification";

	public static final String TASK_CLA_EDIT_CLASS = "Edit_Class";
	public static final String TASK_CLA_UPDATE_AND_EDIT_CLASS = "Update_And_Edit_Class";

	/** FormPanel */
	public static final String WF_TASK_WIZARD_INITIATE_CLASSIFICATION = "WFTaskWizardInitiateClassification";

	/** All tasks of process. */
	static final Set<XWETask> processTasks = new HashSet<XWETask>();

	//------------------------------------------------------------------------

	static {

		// Runs once when the class loads and fills the static set that every instance of this
		// process shares; each label key is the prefix plus the task name, for example
		// taskName.CLA.Initiate.
		XWETask taskClaInitiate = new XWETask(TASK_CLA_INITIATE, "taskName.CLA." + TASK_CLA_INITIATE);
		taskClaInitiate.setOrder(1);
		// Initiate is the only SIMPLE task and the only one given candidate roles; it is limited
		// to the responsible role, whereas each SPONTANEOUS task below admits both responsible and
		// administrator.
		taskClaInitiate.setTaskType(XWETask.XWETaskType.SIMPLE);
		taskClaInitiate.setFormPanelBeanName(WF_TASK_WIZARD_INITIATE_CLASSIFICATION);
		taskClaInitiate.setRoles(new HashSet<String>(Arrays.asList(CLA_RESPONSIBLE_ROLE_NAME)));
		// The candidate role is the participant role object ClaParticipantRole.RESPONSIBLE, not
		// the workflow role id string passed to setRoles.
		taskClaInitiate.setCandidateRoles(new HashSet<IParticipantRole>(Arrays.asList(CLA_RESPONSIBLE_CANDIDATE_ROLE_NAME)));
		processTasks.add(taskClaInitiate);

		XWETask taskClaOptionClass = new XWETask(TASK_CLA_EDIT_CLASS, "taskName.CLA." + TASK_CLA_EDIT_CLASS);
		// Edit_Class and Update_And_Edit_Class both use order 3; across the set the orders are 1,
		// 3, 3, 5, 6, 7, 8 and 9.
		taskClaOptionClass.setOrder(3);
		taskClaOptionClass.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		// The VIEWER role id is not given to any task.
		taskClaOptionClass.setRoles(new HashSet<String>(Arrays.asList(CLA_RESPONSIBLE_ROLE_NAME, CLA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(taskClaOptionClass);

		XWETask taskClaUpdateAndEditClass = new XWETask(TASK_CLA_UPDATE_AND_EDIT_CLASS, "taskName.CLA." + TASK_CLA_UPDATE_AND_EDIT_CLASS);
		taskClaUpdateAndEditClass.setOrder(3);
		taskClaUpdateAndEditClass.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		taskClaUpdateAndEditClass.setRoles(new HashSet<String>(Arrays.asList(CLA_RESPONSIBLE_ROLE_NAME, CLA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(taskClaUpdateAndEditClass);

		XWETask taskClaOptionKeyData = new XWETask(TASK_CLA_KEY_DATA, "taskName.CLA." + TASK_CLA_KEY_DATA);
		taskClaOptionKeyData.setOrder(5);
		taskClaOptionKeyData.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		taskClaOptionKeyData.setRoles(new HashSet<String>(Arrays.asList(CLA_RESPONSIBLE_ROLE_NAME, CLA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(taskClaOptionKeyData);

		XWETask taskClaOptionParticipants = new XWETask(TASK_CLA_PARTICIPANTS, "taskName.CLA." + TASK_CLA_PARTICIPANTS);
		taskClaOptionParticipants.setOrder(6);
		taskClaOptionParticipants.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		taskClaOptionParticipants.setRoles(new HashSet<String>(Arrays.asList(CLA_RESPONSIBLE_ROLE_NAME, CLA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(taskClaOptionParticipants);

		XWETask taskClaOptionAbort = new XWETask(TASK_CLA_ABORT_ACTION, "taskName.CLA." + TASK_CLA_ABORT_ACTION);
		taskClaOptionAbort.setOrder(7);
		taskClaOptionAbort.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		taskClaOptionAbort.setRoles(new HashSet<String>(Arrays.asList(CLA_RESPONSIBLE_ROLE_NAME, CLA_ADMINISTRATOR_ROLE_NAME)));
		// Deactivate, Reactivate and Cancel each name a form panel bean; the edit options set
		// none.
		taskClaOptionAbort.setFormPanelBeanName("WFTaskWiazrdClaAbortClassification");
		processTasks.add(taskClaOptionAbort);

		XWETask taskClaOptionReopen = new XWETask(TASK_CLA_REOPEN_ACTION, "taskName.CLA." + TASK_CLA_REOPEN_ACTION);
		taskClaOptionReopen.setOrder(8);
		taskClaOptionReopen.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		taskClaOptionReopen.setRoles(new HashSet<String>(Arrays.asList(CLA_RESPONSIBLE_ROLE_NAME, CLA_ADMINISTRATOR_ROLE_NAME)));
		taskClaOptionReopen.setFormPanelBeanName("WFTaskWiazrdClaReopenClassification");
		processTasks.add(taskClaOptionReopen);

		XWETask taskClaOptionCancel = new XWETask(TASK_CLA_CANCEL_ACTION, "taskName.CLA." + TASK_CLA_CANCEL_ACTION);
		taskClaOptionCancel.setOrder(9);
		taskClaOptionCancel.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		taskClaOptionCancel.setRoles(new HashSet<String>(Arrays.asList(CLA_RESPONSIBLE_ROLE_NAME, CLA_ADMINISTRATOR_ROLE_NAME)));
		taskClaOptionCancel.setFormPanelBeanName("WFTaskWiazrdClaCancelClassification");
		processTasks.add(taskClaOptionCancel);

	}

	@Override
	public String getWorkflowName() {
		return ClaModule.WORKFLOW_CLA;
	}

	@Override
	public Collection<XWETask> getAllWorkflowTasks() {
		// Returns the shared static set itself rather than a copy, so every process instance
		// reports the same definitions and a caller's change would affect all of them.
		return processTasks;
	}

	/**
	 * When a process starts, Initiate is created without a linked object and without checking for
	 * an existing instance; then the Cancel option is created, linked to the classification whose
	 * id is the process entity id.
	 */
	@Override
	public void onStartProcessInternal(XWEProcessInstance processInstance) throws XWEStartProcessException {
		
		try {
			{
				XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(TASK_CLA_INITIATE), processInstance);
				// The classification is used only by createClaOptionCancelTask, for its id, class
				// name and id-class pair.
				ClaClassification classification = classificationLoader.load(processInstance.getEntityId());
				xwePersister.createTask(taskInstance, null);
				createClaOptionCancelTask(processInstance, classification);
			}
		} catch (XWETaskActionException tae) {
			// Wraps a task-action failure in a start-process exception, keeping the original as
			// its cause.
			throw new XWEStartProcessException(new TranslatableLabel("onStartProcess exception"), tae);
		}
	}
	
	/**
	 * After the base cancel handling, a cancelled option task is recreated by name so it stays
	 * offered; Initiate and unknown names match no branch, so cancelling them creates nothing.
	 */
	@Override
	public void onCancelTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		super.onCancelTask(taskInstance);
		XWEProcessInstance processInstance = taskInstance.getProcessInstance();
		// Loaded before the name check, so it is fetched even when no branch matches.
		ClaClassification classification = classificationLoader.load(processInstance.getEntityId());

		// Opcje
		if (taskInstance.getTaskName().equals(TASK_CLA_KEY_DATA)) {
			// Example: cancelling Edit_master_data leads here and creates a fresh Edit_master_data
			// instance, unless the querier still reports one running for this classification.
			createClaOptionKeyDataTask(processInstance, classification);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_EDIT_CLASS)) {
			createClaOptionClassTask(processInstance, classification);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_UPDATE_AND_EDIT_CLASS)) {
			createClaOptionUpdateTask(processInstance, classification);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_PARTICIPANTS)) {
			createClaOptionParticipantsTask(processInstance, classification);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_ABORT_ACTION)) {
			createClaOptionAbortTask(processInstance, classification);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_REOPEN_ACTION)) {
			createClaOptionReopenTask(processInstance, classification);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_CANCEL_ACTION)) {
			createClaOptionCancelTask(processInstance, classification);
		}
	}

	/**
	 * Runs the base finish handling first, then dispatches on the finished task's name; a name not
	 * listed does nothing.
	 */
	@Override
	public void onFinishTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		super.onFinishTask(taskInstance);
		XWEProcessInstance processInstance = taskInstance.getProcessInstance();

		if (taskInstance.getTaskName().equals(TASK_CLA_INITIATE)) {
				onFinishClaInitiate(processInstance);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_EDIT_CLASS)) {
			// Edit_Class and Update_And_Edit_Class finish through the same handler, which offers
			// all five spontaneous options again.
			onFinishClaOptionClass(processInstance);
			} else if (taskInstance.getTaskName().equals(TASK_CLA_UPDATE_AND_EDIT_CLASS)) {
				onFinishClaOptionClass(processInstance);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_KEY_DATA)) {
			onFinishMeasureClaKeyData(processInstance);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_PARTICIPANTS)) {
			onFinishMeasureClaParticipants(processInstance);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_ABORT_ACTION)) {
			onFinishClaOptionAbort(processInstance);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_REOPEN_ACTION)) {
			onFinishClaOptionReopen(processInstance);
		} else if (taskInstance.getTaskName().equals(TASK_CLA_CANCEL_ACTION)) {
			onFinishClaOptionCancel(processInstance);
		}
	}

	/**
	 * Performing task "Initiate".
	 *
	 * @param processInstance Process instance.
	 * @throws XWETaskActionException an error occurred
	 */
	private void onFinishClaInitiate(XWEProcessInstance processInstance) throws XWETaskActionException {
		// After the process starts, finishing Initiate is the first point where
		// createSpontaneousTasks runs.
		ClaClassification classification = classificationLoader.load(processInstance.getEntityId());
		createSpontaneousTasks(processInstance, classification);
	}

	/**
	 * Performing task "Edit_Class".
	 *
	 * @param processInstance Process instance.
	 * @throws XWETaskActionException an error occurred
	 */
	private void onFinishClaOptionClass(XWEProcessInstance processInstance) throws XWETaskActionException {
		// The option that just finished is recreated along with the others, because
		// createSpontaneousTasks covers both class tasks.
		ClaClassification classification = classificationLoader.load(processInstance.getEntityId());
		createSpontaneousTasks(processInstance, classification);
	}

	/**
	 * Finishing Edit_master_data offers the five options again; the existence checks keep options
	 * that are still running from being duplicated.
	 */
	private void onFinishMeasureClaKeyData(XWEProcessInstance processInstance) throws XWETaskActionException {
		ClaClassification classification = classificationLoader.load(processInstance.getEntityId());
		createSpontaneousTasks(processInstance, classification);
	}

	/**
	 * Works like the master data handler: the participants option is recreated together with the
	 * other four.
	 */
	private void onFinishMeasureClaParticipants(XWEProcessInstance processInstance) throws XWETaskActionException {
		ClaClassification classification = classificationLoader.load(processInstance.getEntityId());
		createSpontaneousTasks(processInstance, classification);
	}

	/**
	 * Deactivate: aborts the other running tasks and leaves Reactivate as the way back.
	 */
	private void onFinishClaOptionAbort(XWEProcessInstance processInstance) throws XWETaskActionException {

		List<XWETaskInstance> tasksForAbort = new ArrayList<XWETaskInstance>();
		// Queries every task instance of this process in a running state and collects them into a
		// new list before aborting.
		tasksForAbort.addAll(xweQuerier.findTaskInstances(processInstance, XWEQuerier.getRunningStates()));

		for (XWETaskInstance taskInstance : tasksForAbort) {
			// Deactivate and Cancel are kept, so the classification can still be cancelled while
			// deactivated. Example: with Edit_Class, Edit_master_data, Deactivate and Cancel
			// running, the first two are aborted, the last two are kept, and Reactivate is then
			// added.
			if (!TASK_CLA_ABORT_ACTION.equals(taskInstance.getTaskName()) && !TASK_CLA_CANCEL_ACTION.equals(taskInstance.getTaskName())) {
				xwePersister.abortTask(taskInstance);
			}
		}

		ClaClassification classification = classificationLoader.load(processInstance.getEntityId());
		// Apart from being recreated after its own cancel, Reactivate is created only here.
		createClaOptionReopenTask(processInstance, classification);
	}

	private void onFinishClaOptionReopen(XWEProcessInstance processInstance) throws XWETaskActionException {
		
		// Reactivating offers the five spontaneous options again, including Deactivate; Cancel is
		// not recreated here because the Deactivate handler never aborted it.
		ClaClassification classification = classificationLoader.load(processInstance.getEntityId());
		createSpontaneousTasks(processInstance, classification);
		
	}

	/**
	 * Performing task "Cancel".
	 * The process instance is ended.
	 *
	 * @param processInstance Process instance.
	 * @throws XWETaskActionException
	 */
	private void onFinishClaOptionCancel(XWEProcessInstance processInstance) throws XWETaskActionException {
		// No task instances are aborted here; only the process is ended through the persister.
		xwePersister.endProcess(processInstance);
	}

	/**
	 * Each create-option helper follows one pattern: skip if the querier reports a running
	 * instance of that task for the classification's id-class pair in this process; otherwise
	 * build an instance from the task description, link it to the classification by id and class
	 * name, and persist it.
	 */
	private void createClaOptionClassTask(XWEProcessInstance processInstance, ClaClassification classification) {
		if (!xweQuerier.isTaskInstanceExistsAndRunning(classification.toIdClassPair(), TASK_CLA_EDIT_CLASS, processInstance)) {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_CLA_EDIT_CLASS), processInstance);
			nextTaskInstance.setLinkedObjectId(classification.getId());
			nextTaskInstance.setLinkedObjectClassName(classification.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}
	/**
	 * Its running check is separate from the one for Edit_Class, so both class tasks can be
	 * running at once.
	 */
	private void createClaOptionUpdateTask(XWEProcessInstance processInstance, ClaClassification classification) {
		if (!xweQuerier.isTaskInstanceExistsAndRunning(classification.toIdClassPair(), TASK_CLA_UPDATE_AND_EDIT_CLASS, processInstance)) {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_CLA_UPDATE_AND_EDIT_CLASS), processInstance);
			nextTaskInstance.setLinkedObjectId(classification.getId());
			nextTaskInstance.setLinkedObjectClassName(classification.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	private void createClaOptionKeyDataTask(XWEProcessInstance processInstance, ClaClassification classification) {
		if (!xweQuerier.isTaskInstanceExistsAndRunning(classification.toIdClassPair(), TASK_CLA_KEY_DATA, processInstance)) {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_CLA_KEY_DATA), processInstance);
			nextTaskInstance.setLinkedObjectId(classification.getId());
			nextTaskInstance.setLinkedObjectClassName(classification.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	/**
	 * Recreated by every createSpontaneousTasks call, so Deactivate becomes available again after
	 * Reactivate finishes.
	 */
	private void createClaOptionAbortTask(XWEProcessInstance processInstance, ClaClassification classification) {
		if (!xweQuerier.isTaskInstanceExistsAndRunning(classification.toIdClassPair(), TASK_CLA_ABORT_ACTION, processInstance)) {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_CLA_ABORT_ACTION), processInstance);
			nextTaskInstance.setLinkedObjectId(classification.getId());
			nextTaskInstance.setLinkedObjectClassName(classification.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	private void createClaOptionReopenTask(XWEProcessInstance processInstance, ClaClassification classification) {
		if (!xweQuerier.isTaskInstanceExistsAndRunning(classification.toIdClassPair(), TASK_CLA_REOPEN_ACTION, processInstance)) {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_CLA_REOPEN_ACTION), processInstance);
			nextTaskInstance.setLinkedObjectId(classification.getId());
			nextTaskInstance.setLinkedObjectClassName(classification.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	/**
	 * Cancel is created at process start and after its own cancel; it is not among the spontaneous
	 * options.
	 */
	private void createClaOptionCancelTask(XWEProcessInstance processInstance, ClaClassification classification) {
		if (!xweQuerier.isTaskInstanceExistsAndRunning(classification.toIdClassPair(), TASK_CLA_CANCEL_ACTION, processInstance)) {
			XWETaskInstance cancelTaskInstance = new XWETaskInstance(getTaskDescription(TASK_CLA_CANCEL_ACTION), processInstance);
			cancelTaskInstance.setLinkedObjectId(classification.getId());
			// The linked class name comes from getClass(), so it is the runtime class of the
			// loaded object.
			cancelTaskInstance.setLinkedObjectClassName(classification.getClass().getName());
			xwePersister.createTask(cancelTaskInstance, null);
		}
	}

	private void createClaOptionParticipantsTask(XWEProcessInstance processInstance, ClaClassification classification) {
		if (!xweQuerier.isTaskInstanceExistsAndRunning(classification.toIdClassPair(), TASK_CLA_PARTICIPANTS, processInstance)) {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_CLA_PARTICIPANTS), processInstance);
			nextTaskInstance.setLinkedObjectId(classification.getId());
			nextTaskInstance.setLinkedObjectClassName(classification.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	/**
	 * Create all spontaneous tasks.
	 * @param processInstance Process instance.
	 */
	private void createSpontaneousTasks(XWEProcessInstance processInstance, ClaClassification classification){
		// Creates the options in this fixed order: Edit_Class, Update_And_Edit_Class,
		// Edit_master_data, Edit_participants, Deactivate; Reactivate and Cancel are left out, and
		// each helper skips an option that is already running.
		createClaOptionClassTask(processInstance, classification);
		createClaOptionUpdateTask(processInstance, classification);
		createClaOptionKeyDataTask(processInstance, classification);
		createClaOptionParticipantsTask(processInstance, classification);
		createClaOptionAbortTask(processInstance, classification);
	}

}
