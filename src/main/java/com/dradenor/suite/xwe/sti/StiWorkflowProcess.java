/*
 * Defines the Strategic Importance workflow: a static set of eight task definitions, plus
 * callbacks that decide which task instances exist after a process starts or a task finishes or is
 * cancelled. Starting opens Initiate and Cancel, and finishing Initiate opens five recurring
 * spontaneous tasks. Finishing or cancelling a recurring task re-creates it, so it stays open.
 * Deactivate deletes running tasks of other names and opens only Reactivate and Cancel. Reactivate
 * reopens the five, and finishing Cancel ends the process.
 */
package com.dradenor.suite.xwe.sti;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.sti.domain.participants.StiParticipantRole;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.notification.util.StiNotificationUtil;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowRole;
import com.dradenor.suite.modules.sti.workflow.StiWorkflowTask;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.impl.AbstractXWEWorkflowProcess;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class StiWorkflowProcess extends AbstractXWEWorkflowProcess {

	@Autowired
	private StiNotificationUtil notificationUtil;


	/**
	 * Static, so every instance shares one set built once at class load. A HashSet keeps no order,
	 * so the sequence lives only in each task's order field, from 0 for Initiate up to 7 for
	 * Cancel.
	 */
	static final Set<XWETask> processTasks = new HashSet<>();
	static {
		XWETask task;

		// Initiate is the only SIMPLE task and the only one given candidate roles. It is limited
		// to the RESPONSIBLE workflow role, whose id is "RESPONSIBLE".
		task = new XWETask(StiWorkflowTask.INITIATE.getIdentity(), StiWorkflowTask.INITIATE.getLabel());
		task.setOrder(0);
		task.setTaskType(XWETask.XWETaskType.SIMPLE);
		task.setFormPanelBeanName("stiInitiateStrategicImportanceFormPanel");
		task.setRoles(new HashSet<>(Arrays.asList(StiWorkflowRole.RESPONSIBLE.getId())));
		task.setCandidateRoles(new HashSet<>(Arrays.asList(StiParticipantRole.RESPONSIBLE)));
				processTasks.add(task);

		// Evaluate and the next three tasks (orders 1 to 4) set no form panel bean and are open to
		// both RESPONSIBLE and ADMINISTRATOR.
		task = new XWETask(StiWorkflowTask.EVALUATE.getIdentity(), StiWorkflowTask.EVALUATE.getLabel());
		task.setOrder(1);
		task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		task.setRoles(
				new HashSet<>(Arrays.asList(StiWorkflowRole.RESPONSIBLE.getId(), StiWorkflowRole.ADMINISTRATOR.getId())));
		processTasks.add(task);


		task = new XWETask(StiWorkflowTask.UPDATE_AND_EDIT.getIdentity(), StiWorkflowTask.UPDATE_AND_EDIT.getLabel());
		task.setOrder(2);
		task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		task.setRoles(
				new HashSet<>(Arrays.asList(StiWorkflowRole.RESPONSIBLE.getId(), StiWorkflowRole.ADMINISTRATOR.getId())));
		processTasks.add(task);


		task = new XWETask(StiWorkflowTask.EDIT_PARTICIPANTS.getIdentity(), StiWorkflowTask.EDIT_PARTICIPANTS.getLabel());
		task.setOrder(3);
		task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		task.setRoles(
				new HashSet<>(Arrays.asList(StiWorkflowRole.RESPONSIBLE.getId(), StiWorkflowRole.ADMINISTRATOR.getId())));
		processTasks.add(task);
				
				
		task = new XWETask(StiWorkflowTask.EDIT_MD.getIdentity(), StiWorkflowTask.EDIT_MD.getLabel());
		task.setOrder(4);
		task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		task.setRoles(
				new HashSet<>(Arrays.asList(StiWorkflowRole.RESPONSIBLE.getId(), StiWorkflowRole.ADMINISTRATOR.getId())));
		processTasks.add(task);



		// Deactivate, Reactivate and Cancel each name their own wizard form panel bean.
		task = new XWETask(
				StiWorkflowTask.DEACTIVATE.getIdentity(),
				StiWorkflowTask.DEACTIVATE.getLabel());
		task.setOrder(5);
		task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		task.setFormPanelBeanName("stiWizardDeactivateStiFormPanel");
		task.setRoles(
				new HashSet<>(Arrays.asList(StiWorkflowRole.RESPONSIBLE.getId(), StiWorkflowRole.ADMINISTRATOR.getId())));
		processTasks.add(task);

		task = new XWETask(
				StiWorkflowTask.REACTIVATE.getIdentity(),
				StiWorkflowTask.REACTIVATE.getLabel());
		task.setOrder(6);
		task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		task.setFormPanelBeanName("stiWizardReactivateStiFormPanel");
		task.setRoles(
				new HashSet<>(Arrays.asList(StiWorkflowRole.RESPONSIBLE.getId(), StiWorkflowRole.ADMINISTRATOR.getId())));
		processTasks.add(task);


		task = new XWETask(StiWorkflowTask.CANCEL.getIdentity(), StiWorkflowTask.CANCEL.getLabel());
		task.setOrder(7);
		task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		task.setFormPanelBeanName("stiWizardCancelStiFormPanel");
		task.setRoles(
				new HashSet<>(Arrays.asList(StiWorkflowRole.RESPONSIBLE.getId(), StiWorkflowRole.ADMINISTRATOR.getId())));
		processTasks.add(task);

	}


	public StiWorkflowProcess() {
	}


	/**
	 * Opens Initiate and then Cancel, so a process can be cancelled before Initiate is finished,
	 * while the other spontaneous tasks wait for onFinishInitiate.
	 */
	public void onStartProcessInternal(XWEProcessInstance processInstance) throws XWEStartProcessException {

		try {

			XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(StiWorkflowTask.INITIATE.getIdentity()),
					processInstance);
			xwePersister.createTask(taskInstance, null);


			createCancelTask(processInstance);


		} catch (XWETaskActionException tae) {
			// A failure from either createTask call is wrapped, with the original as cause, into
			// the start exception this method declares.
			throw new XWEStartProcessException(new TranslatableLabel("onStartProcess exception"), tae);
		}
	}


	/**
	 * Base handling runs first; then, if the cancelled task is one of the seven spontaneous ones,
	 * a fresh instance of it is created. Cancelling Initiate matches no branch, so nothing
	 * replaces it.
	 */
	@Override
	public void onCancelTask(XWETaskInstance taskInstance) throws XWETaskActionException {

		super.onCancelTask(taskInstance);

		XWEProcessInstance processInstance = taskInstance.getProcessInstance();

		// Dispatch compares the instance's name with each identity string; a name matching none
		// falls through and nothing is created.
		if (taskInstance.getTaskName().equals(StiWorkflowTask.EVALUATE.getIdentity())) {
			createEvaluateTask(processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.UPDATE_AND_EDIT.getIdentity())) {
			createUpdateAndEditTask(processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.EDIT_PARTICIPANTS.getIdentity())) {
			createEditParticipantsTask(processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.EDIT_MD.getIdentity())) {
			createEditMDTask(processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.DEACTIVATE.getIdentity())) {
			createDeactivateTask(processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.REACTIVATE.getIdentity())) {
			createReactivateTask(processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.CANCEL.getIdentity())) {
			createCancelTask(processInstance);
		}


	}

	//create spontaneous Tasks helper method
	private void createEvaluateTask(XWEProcessInstance processInstance) throws XWETaskActionException {
		// Each of the seven create helpers builds an instance from the definition found under one
		// task identity and persists it for the given process; they differ only in that identity.
		XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(StiWorkflowTask.EVALUATE.getIdentity()),
				processInstance);
		xwePersister.createTask(taskInstance, null);
	}


	private void createUpdateAndEditTask(XWEProcessInstance processInstance) throws XWETaskActionException {
		XWETaskInstance taskInstance = new XWETaskInstance(
				getTaskDescription(StiWorkflowTask.UPDATE_AND_EDIT.getIdentity()), processInstance);
		xwePersister.createTask(taskInstance, null);
	}


	private void createEditParticipantsTask(XWEProcessInstance processInstance) throws XWETaskActionException {
		XWETaskInstance taskInstance = new XWETaskInstance(
				getTaskDescription(StiWorkflowTask.EDIT_PARTICIPANTS.getIdentity()), processInstance);
		xwePersister.createTask(taskInstance, null);
	}

	private void createEditMDTask(XWEProcessInstance processInstance) throws XWETaskActionException {
		XWETaskInstance taskInstance = new XWETaskInstance(
				getTaskDescription(StiWorkflowTask.EDIT_MD.getIdentity()), processInstance);
		xwePersister.createTask(taskInstance, null);
	}
	
	
	private void createDeactivateTask(XWEProcessInstance processInstance) throws XWETaskActionException {
		XWETaskInstance taskInstance = new XWETaskInstance(
				getTaskDescription(StiWorkflowTask.DEACTIVATE.getIdentity()), processInstance);
		xwePersister.createTask(taskInstance, null);
	}


	private void createReactivateTask(XWEProcessInstance processInstance) throws XWETaskActionException {
		XWETaskInstance taskInstance = new XWETaskInstance(
				getTaskDescription(StiWorkflowTask.REACTIVATE.getIdentity()), processInstance);
		xwePersister.createTask(taskInstance, null);
	}


	/**
	 * Cancel is created at process start, after Deactivate finishes and when a Cancel task is
	 * cancelled. It is not part of createSpontaneousTasks, so Reactivate creates no extra Cancel.
	 */
	private void createCancelTask(XWEProcessInstance processInstance) throws XWETaskActionException {
		XWETaskInstance taskInstance = new XWETaskInstance(
				getTaskDescription(StiWorkflowTask.CANCEL.getIdentity()), processInstance);
		xwePersister.createTask(taskInstance, null);
	}


	/**
	 * Creates the Spontaneous tasks
	 * @param processInstance the current processInstance of the Sti
	 */
	private void createSpontaneousTasks(XWEProcessInstance processInstance) throws XWETaskActionException {

		// Opens the five tasks of an active item: Evaluate, Update and edit, Edit participants,
		// Edit master data and Deactivate. It is called after Initiate and after Reactivate.
		createEvaluateTask(processInstance);
		createUpdateAndEditTask(processInstance);		
		createEditParticipantsTask(processInstance);
		createEditMDTask(processInstance);
		createDeactivateTask(processInstance);
	}


	/**
	 * Creates only the Reactivate and Cancel spontaneous task
	 * and is used when an Sti is deactivated
	 * @param processInstance the current processInstance of the Sti
	 */
	private void createSpontaneousTasksForDeactivatedSti(XWEProcessInstance processInstance) throws XWETaskActionException {

		// Called only from onFinishDeactivate, after the sweep of other-named running tasks, so
		// these two are created into a cleared process.
		createReactivateTask(processInstance);
		createCancelTask(processInstance);
	}


	/**
	 * Base handling runs first; then the finished task's name picks one follow-up handler. Every
	 * handler except Edit participants sends a notification about the workflow object, cast to
	 * StrategicImportance, before changing tasks.
	 */
	@Override
	public void onFinishTask(XWETaskInstance taskInstance) throws XWETaskActionException {

		super.onFinishTask(taskInstance);

		XWEProcessInstance processInstance = taskInstance.getProcessInstance();

		if (taskInstance.getTaskName().equals(StiWorkflowTask.INITIATE.getIdentity())) {
			onFinishInitiate(taskInstance, processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.EVALUATE.getIdentity())) {
			onFinishEvaluate(taskInstance, processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.UPDATE_AND_EDIT.getIdentity())) {
			onFinishUpdateAndEdit(taskInstance, processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.EDIT_PARTICIPANTS.getIdentity())) {
			onFinishEditParticipants(taskInstance, processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.EDIT_MD.getIdentity())) {
			onFinishEditMD(taskInstance, processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.DEACTIVATE.getIdentity())) {
			onFinishDeactivate(taskInstance, processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.REACTIVATE.getIdentity())) {
			onFinishReactivate(taskInstance, processInstance);
		} else if (taskInstance.getTaskName().equals(StiWorkflowTask.CANCEL.getIdentity())) {
			onFinishCancel(taskInstance, processInstance);
		}

	}


	/**
	 * Sends the creation notice, then opens the five spontaneous tasks; Initiate itself is not
	 * re-created.
	 */
	private void onFinishInitiate(XWETaskInstance taskInstance, XWEProcessInstance processInstance) throws XWETaskActionException {

		//1. Query the StrategicImportance (getWorkflowObject())
		//2. call method that send created notification => NotificationUtil.stiHasBeenCreated(StrategicImportance sti)
		//3. call method that creates spontaneous task => createSpontaneousTasks(processInstance)


		notificationUtil.stiHasBeenCreated((StrategicImportance)getWorkflowObject(processInstance));

		//call on create Spontaneous tasks helper method
		createSpontaneousTasks(processInstance);

	}


	/**
	 * Evaluate and Update and edit both send the result-changed notice, then re-create their own
	 * task so it can run again.
	 */
	private void onFinishEvaluate(XWETaskInstance taskInstance, XWEProcessInstance processInstance) throws XWETaskActionException {


		notificationUtil.stiResultHasChanged((StrategicImportance)getWorkflowObject(processInstance));

		//call the  createEvaluateTask spontaneous task
		createEvaluateTask(processInstance);

	}


	private void onFinishUpdateAndEdit(XWETaskInstance taskInstance, XWEProcessInstance processInstance) throws XWETaskActionException {


		notificationUtil.stiResultHasChanged((StrategicImportance)getWorkflowObject(processInstance));

		// Call again the same Spontaneous Task
		createUpdateAndEditTask(processInstance);
	}


	/**
	 * Edit participants sends no notification; it only reopens itself.
	 */
	private void onFinishEditParticipants(XWETaskInstance taskInstance, XWEProcessInstance processInstance) throws XWETaskActionException {

		//Call again the same Spontaneous Task
		createEditParticipantsTask(processInstance);
	}

	/**
	 * Master-data edits send the key-data notice rather than the result notice.
	 */
	private void onFinishEditMD(XWETaskInstance taskInstance, XWEProcessInstance processInstance) throws XWETaskActionException {
		
		notificationUtil.stiKeyDataHasChanged((StrategicImportance)getWorkflowObject(processInstance));

		//Call again the same Spontaneous Task
		createEditMDTask(processInstance);
	}
	

	/**
	 * Order matters: the notice carries the task comment, then the sweep runs, and only after that
	 * are Reactivate and Cancel created, so the sweep cannot delete the new pair. Deactivate is
	 * not re-created here.
	 */
	private void onFinishDeactivate(XWETaskInstance taskInstance, XWEProcessInstance processInstance) throws XWETaskActionException {


		notificationUtil.stiHasBeenDeactivated((StrategicImportance)getWorkflowObject(processInstance), taskInstance.getTaskComment());

		/*delete all running tasks except those named like this task*/
		removeRunningWorkflowTasks(taskInstance, processInstance);


		/*call the spontaneous tasks*/
		createSpontaneousTasksForDeactivatedSti(processInstance);


	}


	/**
	 * Reopens the five spontaneous tasks, Deactivate among them. Reactivate is not re-created.
	 */
	private void onFinishReactivate(XWETaskInstance taskInstance, XWEProcessInstance processInstance) throws XWETaskActionException {


		notificationUtil.stiHasBeenActivated((StrategicImportance)getWorkflowObject(processInstance), taskInstance.getTaskComment());

		/*call again the spontaneous tasks*/
		createSpontaneousTasks(processInstance);


	}


	/**
	 * No task is created after the cancellation notice; ending the process is the final step.
	 */
	private void onFinishCancel(XWETaskInstance taskInstance, XWEProcessInstance processInstance) throws XWETaskActionException {


		notificationUtil.stiHasBeenCanceled((StrategicImportance)getWorkflowObject(processInstance), taskInstance.getTaskComment());

		/*call end Process*/
		xwePersister.endProcess(processInstance);

	}


	/**
	 * Deletes each task the querier reports in a running state for this process unless its name
	 * equals the preserved task's name. Matching is by name, so with Deactivate preserved, running
	 * Evaluate, Update and edit, Edit participants, Edit master data and Cancel instances are
	 * deleted, while any running "Deactivate_Strategic_Importance" task is kept.
	 */
	private void removeRunningWorkflowTasks(XWETaskInstance taskInstanceToPreserve, XWEProcessInstance processInstance){
		String taskNameToPreserve = taskInstanceToPreserve.getTaskName();
		for (XWETaskInstance task : xweQuerier.findTaskInstances(processInstance, XWEQuerier.getRunningStates())) {
			if (taskNameToPreserve.equals(task.getTaskName()) == false) {
				xwePersister.deleteTask(task);
			}
		}
	}


	/**
	 * Returns the shared static set itself, not a copy.
	 */
	public Collection<XWETask> getAllWorkflowTasks() {
		return processTasks;
	}

	public String getWorkflowName() {
		return "StiDefaultProcess";
	}


	/**
	 * Returned as a plain string literal, so the compiler does not check it against any property.
	 */
	public String getParticipantsPropertyName() {

		return "specialParticipants";
	}
}
