/*
 * Defines the human-task workflow for a measure as a fixed set of ten task definitions, plus
 * callbacks that create, finish, cancel or abort task instances. Those changes go through the
 * inherited xwePersister after existence checks against the inherited xweQuerier. Starting a
 * process creates Initiate and Cancel tasks. Finishing Initiate, an edit option or Resume
 * re-offers the standard option tasks, and each is created only when no running instance exists.
 * Finishing Finish or Pause aborts every running task except itself and Cancel and offers Resume,
 * while finishing Cancel ends the process. Each handler reloads the measure by the process entity
 * id, so decisions follow the measure's state at callback time.
 */
package com.dradenor.suite.xwe.meacontrolling;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.meacontrolling.definition.MctModule;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityStatus;
import com.dradenor.suite.modules.meacontrolling.domain.MctActivityWorkflowRole;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureWorkflowRole;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.impl.AbstractXWEWorkflowProcess;
import com.dradenor.suite.xwe.obj.XWETask;
import com.dradenor.suite.xwe.obj.XWETask.XWETaskType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * This class represents human workflow definition for MEASURE process.
 * 
 */
@Configurable
public class MeaWorkflowProcess extends AbstractXWEWorkflowProcess {

	/**
	 * Loader for measures.
	 */
	@Operator(MctMeasure.class)
	Loader measureLoader;

	@Autowired
	ParticipantStoreStatelessServiceImpl participantService;

	// ------------ workflow role names

	// role of the person responsible for BP-Measure
	private static final String MEA_RESPONSIBLE_ROLE_NAME = MctMeasureWorkflowRole.RESPONSIBLE.name();
	// role of the administrator of BP-Measure
	private static final String MEA_ADMINISTRATOR_ROLE_NAME = MctMeasureWorkflowRole.ADMINISTRATOR.name();
	// role of the person responsible for BP-Activity
	private static final String ACT_RESPONSIBLE_ROLE_NAME = MctActivityWorkflowRole.RESPONSIBLE.name();
	// role of the respondent who executes an activity
	private static final String ACT_RESPONDENT_ROLE_NAME = MctMeasureWorkflowRole.RESPONDENT.name();

	// ---------- task names (constants)
	public static final String TASK_MEASURE_INITIATE = "Initiate";
	/**
	 * Task names key the definitions below and are compared with equals against getTaskName() in
	 * onFinishTask and onCancelTask, so an instance whose name matches no constant falls through
	 * every branch and gets no follow-up.
	 */
	public static final String TASK_MEASURE_MANAGE = "Manage";
	public static final String TASK_MEASURE_PARTICIPANTS = "Edit_participants";
	public static final String TASK_MEASURE_ACTIVITIES = "Manage_activities";
	public static final String TASK_MEASURE_KEY_DATA = "Edit_key_data";
	public static final String TASK_MEASURE_FINISH_ACTION = "Finish_action";
	public static final String TASK_MEASURE_PAUSE_ACTION = "Pause_action";
	public static final String TASK_MEASURE_RESUME_ACTION = "Resume_action";
	public static final String TASK_ACTIVITY_EXECUTE = "Execute_Activity";
	public static final String TASK_MEASURE_CANCEL = "Cancel_Action";

	// ---------- participant candidate role
	private static final IParticipantRole DEV_RESPONSIBLE_CANDIDATE_ROLE_NAME = MctMeasureParticipantRole.RESPONSIBLE;

	/**
	 * Filled once by the static block and shared by every instance of this class; being a HashSet
	 * it has no defined iteration order, so each definition carries an explicit order value
	 * instead.
	 */
	static final Set<XWETask> processTasks = new HashSet<XWETask>();

	//
	// workflow tasks definition
	static {
		// One variable is reused for all ten definitions; each definition is added to the set
		// before the variable is reassigned, so the order of add and new must be kept.
		XWETask tmpTask = null;
		// Initiate BP-Measure
		//
		tmpTask = new XWETask(TASK_MEASURE_INITIATE, "taskName.MEA.Initiate");
		// Orders run from 1 to 10 across the ten definitions in this block, giving a sequence that
		// does not depend on the set's iteration order.
		tmpTask.setOrder(1);
		// Only Initiate, Manage and Execute_Activity use DUEDATE_OPTIONAL; every other definition
		// here is SPONTANEOUS.
		tmpTask.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
		tmpTask.setFormPanelBeanName("WFTaskWizardInitiateMeasure");
		// Initiate and Manage accept only the measure responsible role and are the only
		// definitions that also declare candidate participant roles.
		tmpTask.setRoles(new HashSet<String>(Arrays.asList(MEA_RESPONSIBLE_ROLE_NAME)));
		tmpTask.setCandidateRoles(new HashSet<IParticipantRole>(Arrays.asList(DEV_RESPONSIBLE_CANDIDATE_ROLE_NAME)));
		processTasks.add(tmpTask);

		// Manage BP-Measure
		//
		tmpTask = new XWETask(TASK_MEASURE_MANAGE, "taskName.MEA.Manage");
		tmpTask.setOrder(2);
		tmpTask.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
		tmpTask.setFormPanelBeanName("mctMeasureFormPanel");
		tmpTask.setRoles(new HashSet<String>(Arrays.asList(MEA_RESPONSIBLE_ROLE_NAME)));
		// Manage is the only definition marked hidden in follow-up.
		tmpTask.setHiddenInFollowUp(true);
		tmpTask.setCandidateRoles(new HashSet<IParticipantRole>(Arrays.asList(DEV_RESPONSIBLE_CANDIDATE_ROLE_NAME)));
		processTasks.add(tmpTask);

		// Edit key data BP-Measure
		//
		tmpTask = new XWETask(TASK_MEASURE_KEY_DATA, "taskName.MEA.Edit_key_data");
		tmpTask.setOrder(3);
		tmpTask.setTaskType(XWETaskType.SPONTANEOUS);
		tmpTask.setFormPanelBeanName("WFTaskWizardMeasureEditKeyData");
		// The edit, finish, pause, resume and cancel options accept either the measure responsible
		// or the administrator role and declare no candidate roles.
		tmpTask.setRoles(new HashSet<String>(Arrays.asList(MEA_RESPONSIBLE_ROLE_NAME, MEA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(tmpTask);

		// Manage participants BP-Measure
		//
		tmpTask = new XWETask(TASK_MEASURE_PARTICIPANTS, "taskName.MEA.Edit_participants");
		tmpTask.setOrder(4);
		tmpTask.setTaskType(XWETaskType.SPONTANEOUS);
		tmpTask.setFormPanelBeanName("WFTaskWizardMeasureEditParticipants");
		tmpTask.setRoles(new HashSet<String>(Arrays.asList(MEA_RESPONSIBLE_ROLE_NAME, MEA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(tmpTask);

		// Manage activities BP-Measure
		//
		tmpTask = new XWETask(TASK_MEASURE_ACTIVITIES, "taskName.MEA.Manage_activities");
		tmpTask.setOrder(5);
		tmpTask.setTaskType(XWETaskType.SPONTANEOUS);
		tmpTask.setFormPanelBeanName("WFTaskWizardMeasureManageActivities");
		tmpTask.setRoles(new HashSet<String>(Arrays.asList(MEA_RESPONSIBLE_ROLE_NAME, MEA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(tmpTask);

		// FINISH BP-Measure
		//
		tmpTask = new XWETask(TASK_MEASURE_FINISH_ACTION, "taskName.MEA.Finish_action");
		tmpTask.setOrder(6);
		tmpTask.setTaskType(XWETaskType.SPONTANEOUS);
		tmpTask.setFormPanelBeanName("WFTaskWiazrdMeasureFinishAction");
		tmpTask.setRoles(new HashSet<String>(Arrays.asList(MEA_RESPONSIBLE_ROLE_NAME, MEA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(tmpTask);

		// PAUSE BP-Measure
		//
		tmpTask = new XWETask(TASK_MEASURE_PAUSE_ACTION, "taskName.MEA.Pause_action");
		tmpTask.setOrder(7);
		tmpTask.setTaskType(XWETaskType.SPONTANEOUS);
		tmpTask.setFormPanelBeanName("WFTaskWiazrdMeasurePauseAction");
		tmpTask.setRoles(new HashSet<String>(Arrays.asList(MEA_RESPONSIBLE_ROLE_NAME, MEA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(tmpTask);

		// RESUME BP-Measure
		//
		tmpTask = new XWETask(TASK_MEASURE_RESUME_ACTION, "taskName.MEA.Resume_action");
		tmpTask.setOrder(8);
		tmpTask.setTaskType(XWETaskType.SPONTANEOUS);
		tmpTask.setFormPanelBeanName("WFTaskWiazrdMeasureResumeAction");
		tmpTask.setRoles(new HashSet<String>(Arrays.asList(MEA_RESPONSIBLE_ROLE_NAME, MEA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(tmpTask);

		// Execute BP-Activity
		//
		tmpTask = new XWETask(TASK_ACTIVITY_EXECUTE, "taskName.MEA.Execute_Activity");
		tmpTask.setOrder(9);
		tmpTask.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
		tmpTask.setFormPanelBeanName("WFTaskWizardExecuteActivity");
		// Execute_Activity is granted only the respondent role; its actual participant is the
		// activity's respondent, set per instance in createOrRemoveActivityExecuteTask.
		tmpTask.setRoles(new HashSet<String>(Arrays.asList(ACT_RESPONDENT_ROLE_NAME)));
		processTasks.add(tmpTask);

		// CANCEL BP-Measure
		//
		tmpTask = new XWETask(TASK_MEASURE_CANCEL, "taskName.MEA.Cancel_Action");
		tmpTask.setOrder(10);
		tmpTask.setTaskType(XWETaskType.SPONTANEOUS);
		tmpTask.setFormPanelBeanName("wfTaskWizardCancelAction");
		tmpTask.setRoles(new HashSet<String>(Arrays.asList(MEA_RESPONSIBLE_ROLE_NAME, MEA_ADMINISTRATOR_ROLE_NAME)));
		processTasks.add(tmpTask);
	}

	@Override
	public String getWorkflowName() {
		return MctModule.WORKFLOW_MEASURE;
	}

	/**
	 * Returns simple interface to workflow task definitions.
	 * 
	 * @return all workflow tasks defined for this process.
	 */
	@Override
	public Collection<XWETask> getAllWorkflowTasks() {
		// Returns the shared static set itself, so any change a caller makes to it is visible to
		// every instance of this process.
		return processTasks;
	}

	/**
	 * Callback method that is called whenever new workflow process is started.
	 * 
	 * <p>
	 * Creates the initiate task and the cancel task for the measure.
	 * 
	 * @param processInstance
	 * @throws XWEStartProcessException
	 */
	@Override
	public void onStartProcessInternal(XWEProcessInstance processInstance) throws XWEStartProcessException {
		// Initiate is created with a null participant set and, unlike the other tasks, without a
		// linked measure id or class name; the measure is loaded only so the Cancel task can be
		// linked to it.
		try {
			// create BP-Measure INITIATE task
			//
			XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(TASK_MEASURE_INITIATE), processInstance);
			MctMeasure measure = (MctMeasure) measureLoader.load(processInstance.getEntityId());
			// store initiate task
			xwePersister.createTask(taskInstance, null);
			// create measure CANCEL task
			createMeasureCancelTask(processInstance, measure);
		} catch (XWETaskActionException tae) {
			// Only XWETaskActionException is wrapped into the start exception; any other exception
			// from loading or persisting propagates unchanged.
			throw new XWEStartProcessException(new TranslatableLabel("onStartProcess exception"), tae);
		}
	}

	@Override
	public void onCancelTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		// The base handling runs first; afterwards the cancelled task is replaced so that the same
		// option remains available.
		super.onCancelTask(taskInstance);

		XWEProcessInstance processInstance = taskInstance.getProcessInstance();
		MctMeasure measure = (MctMeasure) measureLoader.load(processInstance.getEntityId());

		// Cancelling an option task recreates that same task, e.g. a cancelled Edit_key_data leads
		// to createMeasureOptionKeyDataTask, which creates a fresh instance unless a running one
		// is found. Initiate and Execute_Activity have no branch and are not recreated, while
		// Cancel is recreated without any existence check.
		if (taskInstance.getTaskName().equals(TASK_MEASURE_KEY_DATA)) {
			createMeasureOptionKeyDataTask(processInstance, measure);
		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_ACTIVITIES)) {
			createMeasureOptionActivitiesTask(processInstance, measure);
		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_PARTICIPANTS)) {
			createMeasureOptionParticipantsTask(processInstance, measure);
		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_FINISH_ACTION)) {
			createMeasureOptionFinishTask(processInstance, measure);
		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_PAUSE_ACTION)) {
			createMeasureOptionPauseTask(processInstance, measure);
		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_RESUME_ACTION)) {
			createMeasureOptionResumeTask(processInstance, measure);
		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_MANAGE)) {
			createMeasureManageTask(processInstance, measure);
		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_CANCEL)) {
			createMeasureCancelTask(processInstance, measure);
		}
	}

	@Override
	public void onFinishTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		// Base finish handling runs before any follow-up tasks are created.
		super.onFinishTask(taskInstance);

		// create follow-up tasks depending on the name of the finished task
		XWEProcessInstance processInstance = taskInstance.getProcessInstance();

		// Manage and Execute_Activity have no branch, so finishing either of them creates no
		// follow-up tasks.
		if (taskInstance.getTaskName().equals(TASK_MEASURE_INITIATE)) {
			// Finishing Initiate moves the measure into its managed phase by offering the six
			// standard option tasks.
			onFinishMeasureInitiate(processInstance);

		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_KEY_DATA)) {

			onFinishMeasureOptionKeyData(processInstance);

		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_ACTIVITIES)) {

			onFinishMeasureOptionActivities(processInstance);

		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_PARTICIPANTS)) {

			onFinishMeasureOptionParticipants(processInstance);

		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_FINISH_ACTION)) {

			onFinishMeasureOptionFinish(processInstance);

		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_PAUSE_ACTION)) {

			onFinishMeasureOptionPause(processInstance);

		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_RESUME_ACTION)) {

			onFinishMeasureOptionResume(processInstance);

		} else if (taskInstance.getTaskName().equals(TASK_MEASURE_CANCEL)) {

			onFinishMeasureCancel(processInstance);
		}
	}

	/**
	 * Creates Manage plus five options, but not Resume, which is offered only after Finish or
	 * Pause. Each creator checks first, so an option that is still running is not duplicated.
	 */
	private void onFinishMeasureInitiate(XWEProcessInstance processInstance) throws XWETaskActionException {
		MctMeasure measure = (MctMeasure) measureLoader.load(processInstance.getEntityId());

		// create BP-Measure Manage task
		createMeasureManageTask(processInstance, measure);

		// create BP-Measure Edit Key Data task
		createMeasureOptionKeyDataTask(processInstance, measure);

		// create BP-Measure Edit Participants task
		createMeasureOptionParticipantsTask(processInstance, measure);

		// create BP-Measure Manage Activities task
		createMeasureOptionActivitiesTask(processInstance, measure);

		// create BP-Measure Finish task
		createMeasureOptionFinishTask(processInstance, measure);

		// create BP-Measure Pause task
		createMeasureOptionPauseTask(processInstance, measure);
	}

	/**
	 * Recreates the standard options, then brings activity execute tasks and their deadlines up to
	 * date with the reloaded measure.
	 */
	private void onFinishMeasureOptionKeyData(XWEProcessInstance processInstance) throws XWETaskActionException {
		MctMeasure measure = (MctMeasure) measureLoader.load(processInstance.getEntityId());

		// create BP-Measure Manage task
		createMeasureManageTask(processInstance, measure);

		// create BP-Measure Edit Key Data task
		createMeasureOptionKeyDataTask(processInstance, measure);

		// create BP-Measure Edit Participants task
		createMeasureOptionParticipantsTask(processInstance, measure);

		// create BP-Measure Manage Activities task
		createMeasureOptionActivitiesTask(processInstance, measure);

		// create BP-Measure Finish option task
		createMeasureOptionFinishTask(processInstance, measure);

		// create BP-Measure Pause option task
		createMeasureOptionPauseTask(processInstance, measure);

		for (MctActivity act : measure.getActivities()) {
			// This filter also skips IN_CREATION activities, unlike the filter in
			// onFinishMeasureOptionActivities, so editing key data never creates an execute task
			// for an activity still in creation.
			if (act.getStatus() != MctActivityStatus.PAUSED && act.getStatus() != MctActivityStatus.FINISHED && act.getStatus() != MctActivityStatus.IN_CREATION && act.getStatus() != MctActivityStatus.CANCELED) {
				// create/update execute activity task
				this.createOrRemoveActivityExecuteTask(processInstance, act);
			}
		}

		// update activity duedate
		this.updateActivityDueDates(processInstance, measure);
	}

	/**
	 * Syncs every activity's execute task with its status first, then re-offers the standard
	 * options and updates deadlines.
	 */
	private void onFinishMeasureOptionActivities(XWEProcessInstance processInstance) throws XWETaskActionException {
		MctMeasure measure = (MctMeasure) measureLoader.load(processInstance.getEntityId());

		for (MctActivity act : measure.getActivities()) {
			// Active statuses here include IN_CREATION, so such an activity gets an execute task
			// whenever it has a respondent.
			if (act.getStatus() != MctActivityStatus.PAUSED && act.getStatus() != MctActivityStatus.FINISHED && act.getStatus() != MctActivityStatus.CANCELED) {
				// create execute activity task
				this.createOrRemoveActivityExecuteTask(processInstance, act);
			}

			// A stopped activity's running execute tasks are closed according to its status:
			// FINISHED finishes them, PAUSED cancels them and CANCELED aborts them. For example,
			// an activity switched to PAUSED has its running Execute_Activity cancelled.
			if ((act.getStatus() == MctActivityStatus.PAUSED || act.getStatus() == MctActivityStatus.FINISHED || act.getStatus() == MctActivityStatus.CANCELED)
					&& xweQuerier.isTaskInstanceExistsAndRunning(act.toIdClassPair(), TASK_ACTIVITY_EXECUTE, processInstance)) {
				// Only instances in running states and linked to this activity are returned, so
				// tasks that are already closed are not touched again.
				List<XWETaskInstance> taskForActivity = xweQuerier.findTaskInstancesForLinkedObject(act.toIdClassPair(),
						TASK_ACTIVITY_EXECUTE, processInstance, XWEQuerier.getRunningStates());
				for (XWETaskInstance task : taskForActivity) {
					if (MctActivityStatus.FINISHED == act.getStatus()) {
						xwePersister.finishTask(task);
					} else if (MctActivityStatus.PAUSED == act.getStatus()) {
						xwePersister.cancelTask(task);
					} else if (MctActivityStatus.CANCELED == act.getStatus()) {
						xwePersister.abortTask(task);
					}

				}

			}

		}

		// create BP-Measure Manage task
		createMeasureManageTask(processInstance, measure);

		// create BP-Measure Edit Key Data task
		createMeasureOptionKeyDataTask(processInstance, measure);

		// create BP-Measure Edit Participants task
		createMeasureOptionParticipantsTask(processInstance, measure);

		// create BP-Measure Manage Activities task
		createMeasureOptionActivitiesTask(processInstance, measure);

		// create BP-Measure Finish option task
		createMeasureOptionFinishTask(processInstance, measure);

		// create BP-Measure Pause option task
		createMeasureOptionPauseTask(processInstance, measure);

		// update activity duedate
		this.updateActivityDueDates(processInstance, measure);
	}

	/**
	 * After participants change, running Manage tasks are given an empty participant set before
	 * the standard options are re-offered.
	 */
	private void onFinishMeasureOptionParticipants(XWEProcessInstance processInstance) throws XWETaskActionException {
		MctMeasure measure = (MctMeasure) measureLoader.load(processInstance.getEntityId());

		// reset participants of running manage tasks when option participants finished
		if (xweQuerier.isTaskInstanceExistsAndRunning(measure.toIdClassPair(), TASK_MEASURE_MANAGE, processInstance)) {
			Collection<XWETaskInstance> taskInstances = xweQuerier.findTaskInstances(processInstance, TASK_MEASURE_MANAGE);
			for (XWETaskInstance taskInstance : taskInstances) {
				if (XWEQuerier.getRunningStates().contains(taskInstance.getTaskState())) {
					// An empty set is passed, replacing the current participants of each running
					// Manage task with none.
					Set participants = new HashSet<>();
					xwePersister.reassignTaskParticipants(taskInstance, participants);
				}
			}
		}

		// create BP-Measure Manage task
		createMeasureManageTask(processInstance, measure);

		// create BP-Measure Edit Key Data task
		createMeasureOptionKeyDataTask(processInstance, measure);

		// create BP-Measure Edit Participants task
		createMeasureOptionParticipantsTask(processInstance, measure);

		// create BP-Measure Manage Activities task
		createMeasureOptionActivitiesTask(processInstance, measure);

		// create BP-Measure Finish option task
		createMeasureOptionFinishTask(processInstance, measure);

		// create BP-Measure Pause option task
		createMeasureOptionPauseTask(processInstance, measure);

		// update activity duedate
		this.updateActivityDueDates(processInstance, measure);
	}

	/**
	 * Finishing the measure aborts every running task except Finish and Cancel, which includes
	 * Manage, the other options and any Execute_Activity tasks; only Resume is offered afterwards.
	 */
	private void onFinishMeasureOptionFinish(XWEProcessInstance processInstance) throws XWETaskActionException {
		List<XWETaskInstance> tasksForAbort = new ArrayList<XWETaskInstance>();
		// The running instances are gathered into a local list first; the loop then aborts from
		// that list.
		tasksForAbort.addAll(xweQuerier.findTaskInstances(processInstance, XWEQuerier.getRunningStates()));

		for (XWETaskInstance task : tasksForAbort) {
			if (!TASK_MEASURE_FINISH_ACTION.equals(task.getTaskName()) && !TASK_MEASURE_CANCEL.equals(task.getTaskName())) {
				xwePersister.abortTask(task);
			}
		}

		// The measure is loaded after the aborts, only to link the new Resume task to it.
		MctMeasure measure = (MctMeasure) measureLoader.load(processInstance.getEntityId());
		// create BP-Measure Resume option task
		createMeasureOptionResumeTask(processInstance, measure);
	}

	/**
	 * Pausing uses the same abort rule as finishing, keeping only Pause and Cancel, and then
	 * offers Resume.
	 */
	private void onFinishMeasureOptionPause(XWEProcessInstance processInstance) throws XWETaskActionException {
		List<XWETaskInstance> tasksForAbort = new ArrayList<XWETaskInstance>();
		tasksForAbort.addAll(xweQuerier.findTaskInstances(processInstance, XWEQuerier.getRunningStates()));

		for (XWETaskInstance task : tasksForAbort) {
			if (!TASK_MEASURE_PAUSE_ACTION.equals(task.getTaskName()) && !TASK_MEASURE_CANCEL.equals(task.getTaskName())) {
				xwePersister.abortTask(task);
			}
		}

		MctMeasure measure = (MctMeasure) measureLoader.load(processInstance.getEntityId());
		// create BP-Measure Resume option task
		createMeasureOptionResumeTask(processInstance, measure);
	}

	/**
	 * Resume re-offers the six standard tasks only; it neither recreates execute tasks nor updates
	 * deadlines, which happens on the next edit option finish.
	 */
	private void onFinishMeasureOptionResume(XWEProcessInstance processInstance) throws XWETaskActionException {
		MctMeasure measure = (MctMeasure) measureLoader.load(processInstance.getEntityId());

		// create BP-Measure Manage task
		createMeasureManageTask(processInstance, measure);

		// create BP-Measure Edit Key Data task
		createMeasureOptionKeyDataTask(processInstance, measure);

		// create BP-Measure Edit Participants task
		createMeasureOptionParticipantsTask(processInstance, measure);

		// create BP-Measure Manage Activities task
		createMeasureOptionActivitiesTask(processInstance, measure);

		// create BP-Measure Finish option task
		createMeasureOptionFinishTask(processInstance, measure);

		// create BP-Measure Pause option task
		createMeasureOptionPauseTask(processInstance, measure);

	}

	/**
	 * Finishing Cancel ends the whole process; no follow-up tasks are created.
	 */
	private void onFinishMeasureCancel(XWEProcessInstance processInstance) throws XWETaskActionException {
		xwePersister.endProcess(processInstance);
	}

	/**
	 * Creates Manage_activities only if no running instance with this name exists for the
	 * measure's id and class pair in this process. The new instance is linked to the measure so
	 * that the same check finds it next time, which makes repeated calls create at most one
	 * running instance.
	 */
	private void createMeasureOptionActivitiesTask(XWEProcessInstance processInstance, MctMeasure measure) {
		if (xweQuerier.isTaskInstanceExistsAndRunning(measure.toIdClassPair(), TASK_MEASURE_ACTIVITIES, processInstance)) {
			// task exists, do nothing
		} else {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_MEASURE_ACTIVITIES), processInstance);
			nextTaskInstance.setLinkedObjectId(measure.getId());
			nextTaskInstance.setLinkedObjectClassName(measure.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	/**
	 * Same check-then-create rule as the other option creators, here for Edit_key_data, linked to
	 * the measure and created with a null participant set.
	 */
	private void createMeasureOptionKeyDataTask(XWEProcessInstance processInstance, MctMeasure measure) {
		if (xweQuerier.isTaskInstanceExistsAndRunning(measure.toIdClassPair(), TASK_MEASURE_KEY_DATA, processInstance)) {
			// task exists, do nothing
		} else {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_MEASURE_KEY_DATA), processInstance);
			nextTaskInstance.setLinkedObjectId(measure.getId());
			nextTaskInstance.setLinkedObjectClassName(measure.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	/**
	 * Same check-then-create rule, for Finish_action.
	 */
	private void createMeasureOptionFinishTask(XWEProcessInstance processInstance, MctMeasure measure) {
		if (xweQuerier.isTaskInstanceExistsAndRunning(measure.toIdClassPair(), TASK_MEASURE_FINISH_ACTION, processInstance)) {
			// task exists, do nothing
		} else {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_MEASURE_FINISH_ACTION), processInstance);
			nextTaskInstance.setLinkedObjectId(measure.getId());
			nextTaskInstance.setLinkedObjectClassName(measure.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	/**
	 * Same check-then-create rule, for Pause_action.
	 */
	private void createMeasureOptionPauseTask(XWEProcessInstance processInstance, MctMeasure measure) {
		if (xweQuerier.isTaskInstanceExistsAndRunning(measure.toIdClassPair(), TASK_MEASURE_PAUSE_ACTION, processInstance)) {
			// task exists, do nothing
		} else {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_MEASURE_PAUSE_ACTION), processInstance);
			nextTaskInstance.setLinkedObjectId(measure.getId());
			nextTaskInstance.setLinkedObjectClassName(measure.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	/**
	 * Same check-then-create rule, for Resume_action, used after Finish or Pause.
	 */
	private void createMeasureOptionResumeTask(XWEProcessInstance processInstance, MctMeasure measure) {
		if (xweQuerier.isTaskInstanceExistsAndRunning(measure.toIdClassPair(), TASK_MEASURE_RESUME_ACTION, processInstance)) {
			// task exists, do nothing
		} else {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_MEASURE_RESUME_ACTION), processInstance);
			nextTaskInstance.setLinkedObjectId(measure.getId());
			nextTaskInstance.setLinkedObjectClassName(measure.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	/**
	 * Same check-then-create rule, for Edit_participants.
	 */
	private void createMeasureOptionParticipantsTask(XWEProcessInstance processInstance, MctMeasure measure) {
		if (xweQuerier.isTaskInstanceExistsAndRunning(measure.toIdClassPair(), TASK_MEASURE_PARTICIPANTS, processInstance)) {
			// task exists, do nothing
		} else {
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_MEASURE_PARTICIPANTS), processInstance);
			nextTaskInstance.setLinkedObjectId(measure.getId());
			nextTaskInstance.setLinkedObjectClassName(measure.getClass().getName());
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	/**
	 * Same rule as the option creators, written as a negated check; Manage is created with a null
	 * participant set.
	 */
	private void createMeasureManageTask(XWEProcessInstance processInstance, MctMeasure measure) {
		if (!xweQuerier.isTaskInstanceExistsAndRunning(measure.toIdClassPair(), TASK_MEASURE_MANAGE, processInstance)) {
			// task not exists, create it
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_MEASURE_MANAGE), processInstance);
			nextTaskInstance.setLinkedObjectId(measure.getId());
			nextTaskInstance.setLinkedObjectClassName(measure.getClass().getName());
			// persist created task without participants
			xwePersister.createTask(nextTaskInstance, null);
		}
	}

	/**
	 * Keeps at most the current respondent's execute task running. When the activity has a
	 * respondent, tasks not assigned to them are aborted; when it has none, every running execute
	 * task of the activity is aborted.
	 */
	private void createOrRemoveActivityExecuteTask(final XWEProcessInstance pInsutance, final MctActivity act) {
		// With a respondent, stale tasks are aborted first and existence is then checked again.
		// For example, if the respondent changes from A to B, A's running task is aborted, the
		// second check finds nothing and a new task is created for B; if the respondent is
		// unchanged, the task is kept and none is added.
		if (act.getRespondent() != null) {
			// abort running execute tasks that are not assigned to the current respondent
			if (xweQuerier.isTaskInstanceExistsAndRunning(act.toIdClassPair(), TASK_ACTIVITY_EXECUTE, pInsutance)) {
				List<XWETaskInstance> existingTasks = xweQuerier.findTaskInstancesForLinkedObject(act.toIdClassPair(),
						 TASK_ACTIVITY_EXECUTE, pInsutance, XWEQuerier.getRunningStates());
				for (XWETaskInstance str : existingTasks) {
					if (act.getRespondent() != null) {
						if (!str.getParticipants().contains(act.getRespondent())) {
							xwePersister.abortTask(str);
						}
					}
				}
			}

			// This second check must come after the aborts above; checking only once before them
			// would skip creating the task for a new respondent.
			if (xweQuerier.isTaskInstanceExistsAndRunning(act.toIdClassPair(), TASK_ACTIVITY_EXECUTE, pInsutance)) {
				// skip creation of execute activity task, as it already exists, do nothing
			} else {
				XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_ACTIVITY_EXECUTE), pInsutance);
				nextTaskInstance.setLinkedObjectId(act.getId());
				nextTaskInstance.setLinkedObjectClassName(act.getClass().getName());
				// The participant set holds exactly the activity's respondent, which is also what
				// the abort check above compares against.
				Set taskParticipants = new HashSet<>();
				taskParticipants.add(act.getRespondent());
				xwePersister.createTask(nextTaskInstance, taskParticipants);
			}
		} else {
			// Remove existing task if any
			if (xweQuerier.isTaskInstanceExistsAndRunning(act.toIdClassPair(), TASK_ACTIVITY_EXECUTE, pInsutance)) {
				List<XWETaskInstance> existingTasks = xweQuerier.findTaskInstancesForLinkedObject(act.toIdClassPair(),
						 TASK_ACTIVITY_EXECUTE, pInsutance, XWEQuerier.getRunningStates());
				for (XWETaskInstance str : existingTasks) {
					xwePersister.abortTask(str);
				}
			}
		}
	}

	/**
	 * Unlike the other creators, this one has no existence check; it is called when the process
	 * starts and when a Cancel task is cancelled.
	 */
	private void createMeasureCancelTask(final XWEProcessInstance processInstance, MctMeasure measure) {
		XWETaskInstance cancelTaskInstance = new XWETaskInstance(getTaskDescription(TASK_MEASURE_CANCEL), processInstance);
		cancelTaskInstance.setLinkedObjectId(measure.getId());
		cancelTaskInstance.setLinkedObjectClassName(measure.getClass().getName());
		xwePersister.createTask(cancelTaskInstance, null);
	}

	/**
	 * For every activity that has a respondent and a running execute task, sets each running
	 * instance's deadline to the activity's planned end date, so changes to planned dates reach
	 * open tasks.
	 */
	private void updateActivityDueDates(final XWEProcessInstance pInsutance, final MctMeasure measure) {
		for (MctActivity act : measure.getActivities()) {
			if (act.getRespondent() != null && xweQuerier.isTaskInstanceExistsAndRunning(act.toIdClassPair(), TASK_ACTIVITY_EXECUTE, pInsutance)) {
				List<XWETaskInstance> executeActivityTasks = xweQuerier.findTaskInstancesForLinkedObject(act.toIdClassPair(),
						 TASK_ACTIVITY_EXECUTE, pInsutance, XWEQuerier.getRunningStates());
				for (XWETaskInstance task : executeActivityTasks) {
					xwePersister.setTaskInstanceDeadline(task, act.getPlannedEndDate());
				}
			}
		}
	}

}
