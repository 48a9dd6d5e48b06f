/*
 * Wires the assessment workflow: a shared set of nine task descriptions, the follow-up rules of
 * each task controller, and a lookup of controllers by task name. Spring first injects the
 * controllers, then afterPropertiesSet registers each controller's follow-ups through
 * createOnFinish, abortOnFinish and the conditional variants, and puts the controller in the map.
 * Starting a process creates the initiate and cancel tasks. Finish and cancel events run the base
 * handling first, then the hook of the controller registered under the task's name.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.impl.AbstractXWEWorkflowProcess;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Configurable lets Spring fill the Autowired fields even when an instance is built with new, as
 * long as aspect weaving is in place.
 */
@Configurable
public class RISWorkflowProcess extends AbstractXWEWorkflowProcess implements
		InitializingBean {

	/**
	 * Static and filled once in the class initializer, so every instance of the process shares and
	 * returns this same set.
	 */
	private static final Set<XWETask> PROCESS_TASKS = new HashSet<>();

	static {
		// Each task's order is the set size at the moment it is added, so with nine distinct tasks
		// Initiate gets 0, Release 1, and Cancel 8. A task equal to one already present would
		// still take the next number, but the set would not grow.
		addTask(InitiateAssessmentTaskController.getTask());
		addTask(ReleaseAssessmentTaskController.getTask());
		addTask(EditIndicatorsTaskController.getTask());
		addTask(UpdateAndEditIndicatorsTaskController.getTask());
		addTask(EditMasterDataTaskController.getTask());
		addTask(EditParticipantsTaskController.getTask());
		addTask(DeactivateAssessmentTaskController.getTask());
		addTask(ReactivateAssessmentTaskController.getTask());
		addTask(CancelAssessmentTaskController.getTask());
	}

	/**
	 * All nine controllers must be injected before afterPropertiesSet runs, because every
	 * configure method calls into them.
	 */
	@Autowired
	private InitiateAssessmentTaskController initiateAssessmentTC;

	@Autowired
	private ReleaseAssessmentTaskController releaseAssessmentTC;

	@Autowired
	private EditIndicatorsTaskController editIndicatorsTC;

	@Autowired
	private UpdateAndEditIndicatorsTaskController updateAndEditIndicatorsTC;

	@Autowired
	private EditMasterDataTaskController editMasterDataTC;

	@Autowired
	private EditParticipantsTaskController editParticipantsTC;

	@Autowired
	private DeactivateAssessmentTaskController deactivateAssessmentTC;

	@Autowired
	private ReactivateAssessmentTaskController reactivateAssessmentTC;

	@Autowired
	private CancelAssessmentTaskController cancelAssessmentTC;

	/**
	 * Keyed by each controller's getTaskName and filled only in afterPropertiesSet. A name with no
	 * entry returns null, and the finish and cancel handlers then skip the controller hook.
	 */
	private Map<String, TaskController> taskControllerMap = new HashMap<>();

	@Override
	public Collection<XWETask> getAllWorkflowTasks() {
		return PROCESS_TASKS;
	}

	@Override
	public String getWorkflowName() {
		return "StandartRIS";
	}

	@Override
	@SuppressWarnings("PMD")
	public void afterPropertiesSet() {
		configureInitiateTask();
		configureReleaseTask();
		configureEditIndicatorsTask();
		configureUpdateAndEditIndicatorsTask();
		configureEditMasterDataTask();
		configureEditParticipantsTask();
		configureDeactivateAssessmentTask();
		configureReactivateAssessmentTask();
		configureCancelAssessmentTask();
	};

	@Override
	public void onStartProcessInternal(XWEProcessInstance processInstance)
			throws XWEStartProcessException {

		try {
			// Only these two tasks exist when a process starts; every other task appears later
			// through the follow-up rules. A failure in either call is rethrown as a start
			// exception, with the original cause kept.
			initiateAssessmentTC.create(processInstance);
			cancelAssessmentTC.create(processInstance);
		} catch (XWETaskActionException tae) {
			throw new XWEStartProcessException(new TranslatableLabel(
					"onStartProcess exception"), tae);
		}

	}

	@Override
	public void onFinishTask(XWETaskInstance taskInstance)
			throws XWETaskActionException {
		// The base class handles the finish first; the controller hook then applies that task's
		// follow-up rules.
		super.onFinishTask(taskInstance);
		TaskController controller = taskControllerMap.get(taskInstance
				.getTaskName());

		if (controller != null) {
			controller.onFinishTask(taskInstance);
		}
	}

	@Override
	public void onCancelTask(XWETaskInstance taskInstance)
			throws XWETaskActionException {
		super.onCancelTask(taskInstance);
		TaskController controller = taskControllerMap.get(taskInstance
				.getTaskName());

		if (controller != null) {
			controller.onCancelTask(taskInstance);
		}
	}

	/**
	 * Finishing initiation opens the five working tasks; it does not open release or reactivate.
	 */
	private void configureInitiateTask() {

		initiateAssessmentTC.createOnFinish(editIndicatorsTC);
		initiateAssessmentTC.createOnFinish(updateAndEditIndicatorsTC);
		initiateAssessmentTC.createOnFinish(editMasterDataTC);
		initiateAssessmentTC.createOnFinish(editParticipantsTC);
		initiateAssessmentTC.createOnFinish(deactivateAssessmentTC);

		addController(initiateAssessmentTC);
	}

	private void configureReleaseTask() {

		releaseAssessmentTC.createOnFinish(editIndicatorsTC);
		releaseAssessmentTC.createOnFinish(updateAndEditIndicatorsTC);
		addController(releaseAssessmentTC);
	}

	/**
	 * Cancelling re-creates the task. On finish, the assessment's release requirement picks a
	 * branch: either the task is re-created, or a release task is created and the update task is
	 * aborted.
	 */
	private void configureEditIndicatorsTask() {
		editIndicatorsTC.createOnCancel(editIndicatorsTC);

		editIndicatorsTC.createOnFinishIfReleaseNotRequired(editIndicatorsTC);
		editIndicatorsTC.createOnFinishIfReleaseRequired(releaseAssessmentTC);
		editIndicatorsTC.abortOnFinishIfReleaseRequired(updateAndEditIndicatorsTC);

		addController(editIndicatorsTC);
	}

	/**
	 * Mirrors the edit-indicators rules, with the two indicator tasks swapped.
	 */
	private void configureUpdateAndEditIndicatorsTask() {

		updateAndEditIndicatorsTC.createOnCancel(updateAndEditIndicatorsTC);

		updateAndEditIndicatorsTC.createOnFinishIfReleaseRequired(releaseAssessmentTC);
		updateAndEditIndicatorsTC.abortOnFinishIfReleaseRequired(editIndicatorsTC);
		updateAndEditIndicatorsTC.createOnFinishIfReleaseNotRequired(updateAndEditIndicatorsTC);
		addController(updateAndEditIndicatorsTC);
	}

	/**
	 * This task is always re-created on finish. The release branch uses the IfNotExists and
	 * IfExists variants, so a release task or indicator task may already be present or absent.
	 */
	private void configureEditMasterDataTask() {

		editMasterDataTC.createOnCancel(editMasterDataTC);
		editMasterDataTC.createOnFinish(editMasterDataTC);

		editMasterDataTC.createIfNotExistsOnFinishIfReleaseRequired(releaseAssessmentTC);
		editMasterDataTC.abortIfExistsOnFinishIfReleaseRequired(editIndicatorsTC);
		editMasterDataTC.abortIfExistsOnFinishIfReleaseRequired(updateAndEditIndicatorsTC);

		addController(editMasterDataTC);
	}

	private void configureEditParticipantsTask() {

		editParticipantsTC.createOnCancel(editParticipantsTC);
		editParticipantsTC.createOnFinish(editParticipantsTC);

		addController(editParticipantsTC);
	}

	/**
	 * Finishing deactivation opens reactivation and closes the working tasks. It uses
	 * abortIfExists for the indicator and release tasks and plain abort for master data and
	 * participants.
	 */
	private void configureDeactivateAssessmentTask() {

		deactivateAssessmentTC.createOnCancel(deactivateAssessmentTC);
		deactivateAssessmentTC.createOnFinish(reactivateAssessmentTC);

		deactivateAssessmentTC.abortIfExistsOnFinish(editIndicatorsTC);
		deactivateAssessmentTC.abortIfExistsOnFinish(updateAndEditIndicatorsTC);
		deactivateAssessmentTC.abortIfExistsOnFinish(releaseAssessmentTC);

		deactivateAssessmentTC.abortOnFinish(editMasterDataTC);
		deactivateAssessmentTC.abortOnFinish(editParticipantsTC);

		addController(deactivateAssessmentTC);
	}

	/**
	 * Reverses deactivation: it reopens deactivation, master data and participants, then either
	 * both indicator tasks or a release task, depending on the release requirement.
	 */
	private void configureReactivateAssessmentTask() {

		reactivateAssessmentTC.createOnCancel(reactivateAssessmentTC);
		reactivateAssessmentTC.createOnFinish(deactivateAssessmentTC);
		reactivateAssessmentTC.createOnFinish(editMasterDataTC);
		reactivateAssessmentTC.createOnFinish(editParticipantsTC);

		reactivateAssessmentTC.createOnFinishIfReleaseNotRequired(editIndicatorsTC);
		reactivateAssessmentTC.createOnFinishIfReleaseNotRequired(updateAndEditIndicatorsTC);
		reactivateAssessmentTC.createOnFinishIfReleaseRequired(releaseAssessmentTC);

		addController(reactivateAssessmentTC);
	}

	/**
	 * Cancel-assessment is re-created on both finish and cancel, so one stays available after
	 * either outcome.
	 */
	private void configureCancelAssessmentTask() {

		cancelAssessmentTC.createOnCancel(cancelAssessmentTC);
		cancelAssessmentTC.createOnFinish(cancelAssessmentTC);

		addController(cancelAssessmentTC);
	}

	private static void addTask(XWETask task) {
		task.setOrder(PROCESS_TASKS.size());
		PROCESS_TASKS.add(task);
	}

	/**
	 * A second controller with the same task name would replace the first in the map.
	 */
	private void addController(TaskController controller) {
		taskControllerMap.put(controller.getTaskName(), controller);
	}

}
