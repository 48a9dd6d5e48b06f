package com.dradenor.suite.modules.xwe;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.answerq.AnswerQueueFactory;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.workflow.events.QLFRegistrationScheduledEvent;
import com.dradenor.suite.modules.qlf.workflow.notification.QLFNotificationService;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;
import java.util.Date;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public abstract class QLFBaseRegistrationWorkflowProcess extends QLFBaseWorkflowProcess {

	/**
	 * Sends the notifications of the registration workflow.
	 */
    @Resource(name="qlfNotificationService")
    protected QLFNotificationService qlfNotificationService;
	
	/**
	 * This supplies the answer queue used when a third party contribution starts without being
	 * scheduled.
	 */
	@Autowired
	AnswerQueueFactory answerQueueFactory;
	
	/**
	 * Each concrete registration workflow gives its own name and task set.
	 */
	public abstract String getWorkflowName();
	
	@Override
	public abstract Collection<XWETask> getAllWorkflowTasks();
	
	public void onStartProcessInternal(XWEProcessInstance processInstance) throws XWEStartProcessException {
		try {
			// The abort task is created before the initiate task. A task action failure is wrapped
			// as a start failure.
			createAbortTask(processInstance);
			createInitiateTask(processInstance);
		} catch (XWETaskActionException e) {
			throw new XWEStartProcessException(new TranslatableLabel("onStartProcess exception"), e);
		}
	}
	
	/**
	 * Creates the Initiate task of the given process.
	 * @param processInstance A process instance of the registration.
	 */
	private void createInitiateTask(XWEProcessInstance processInstance) {
		XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(this.getTaskInitiate()),processInstance);
		// The task is created right away; a null second argument is passed in the same way by
		// every createTask call in this class.
		xwePersister.createTask(taskInstance, null);
	}

	/**
	 * Dispatches the finished task to the handler of its task name.
	 */
	@Override
	public void onFinishTask(XWETaskInstance taskInstance)
			throws XWETaskActionException {
		// The superclass handling runs first for every task. A task name that matches none of the
		// branches is passed to the superclass only.
		super.onFinishTask(taskInstance);
		if (taskInstance.getTaskName().equals(getTaskInitiate())) {
			onFinishInitiate(taskInstance);
		} else if (taskInstance.getTaskName().equals(getTaskExternalAnswers())) {
			onFinishExternalAnswers(taskInstance);
		} else if (taskInstance.getTaskName().equals(getTaskThirdPartyAnswers())) {
			onFinishThirdParty(taskInstance);
		} else if (taskInstance.getTaskName().equals(getTaskInternalAnswers())) {
			onFinishInternalAnswers(taskInstance);
		} else if (taskInstance.getTaskName().equals(getTaskRelease())) {
			onFinishRelease(taskInstance);
		}
	}
	
	/**
	 * Finalize the Initiate task and create the manage action tasks of the process.
	 * @param taskInstance 
	 * @throws XWETaskActionException
	 */
	protected void onFinishInitiate(XWETaskInstance taskInstance) throws XWETaskActionException {
		// Finishing the initiate task only adds the manage action tasks; the answer tasks are
		// started from elsewhere.
		createManageActionTasks(taskInstance.getProcessInstance());
	}
	
	/**
	 * <b>Third Party Contribution</b><br>
	 * When the third party contribution is finished, the request proceeds with the internal
	 * contribution if there are purchasers assigned, otherwise it is forwarded to the release task.
	 * @param taskInstance 
	 * @throws XWETaskActionException
	 */
	protected void onFinishThirdParty(XWETaskInstance taskInstance) throws XWETaskActionException {
		
		// The workflow object is cast to Registration, so this class only handles processes whose
		// object is a Registration.
		Registration registration = (Registration) getWorkflowObject(taskInstance.getProcessInstance());
		
		// If the registration does have the purchaser, move to the internal answers task type.
		if (hasPurchasers(registration)) {
			startInternalAnswers(taskInstance.getProcessInstance());
		} else {
			// else, move to the release task.
			startReleaseContributions(taskInstance.getProcessInstance());
		}
	}
	
	/**
	 * <b>External Contributors Answers</b><br>
	 * Unregisters the due date events of the external answers and moves on to the third party
	 * contribution, the internal answers or the release task.
	 * @param taskInstance
	 * @throws XWETaskActionException
	 */
	protected void onFinishExternalAnswers(XWETaskInstance taskInstance) throws XWETaskActionException {
		
		ITaskDeadLine externalAnswersDeadLine = getDeadLine(taskInstance, getTaskExternalAnswers());
		Registration registration = (Registration) getWorkflowObject(taskInstance.getProcessInstance());
		
		// The external events are removed only when a dead line with a date exists for the task,
		// the same condition under which due date events would have been registered.
		if (externalAnswersDeadLine != null && externalAnswersDeadLine.getDeadLine() != null) {
			notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_external_answer_due_date_coming_up", registration, null, getTaskExternalAnswers()));
			notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_external_answer_due_date_overdue", registration, null, getTaskExternalAnswers()));
			notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_external_answer_due_date_coming_up_for_responsible", registration, null, getTaskExternalAnswers()));
			notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_external_answer_due_date_overdue_for_responsible", registration, null, getTaskExternalAnswers()));
		}
		
		
		// Third party answers take precedence over internal answers. Without a third party,
		// purchasers decide between internal answers and release.
		if (hasThirdParty(registration)) {
			startThirdPartyContribution(taskInstance.getProcessInstance());
			} else {
			if (this.hasPurchasers(registration)) {
				startInternalAnswers(taskInstance.getProcessInstance());
			} else {
				startReleaseContributions(taskInstance.getProcessInstance());
			}
		}
	}
	
	/**
	 * <b>Internal Answers Task</b><br>
	 * Unregisters the due date events of the internal answers and starts the release task.
	 * @param taskInstance
	 * @throws XWETaskActionException
	 */
	protected void onFinishInternalAnswers(XWETaskInstance taskInstance) throws XWETaskActionException {
		// The workflow object is fetched again for each event; all four refer to the internal
		// answers task.
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_coming_up", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskInternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_overdue", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskInternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_coming_up_for_responsible", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskInternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_overdue_for_responsible", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskInternalAnswers()));
		// Release always follows the internal answers, with no check on third parties or
		// purchasers.
		startReleaseContributions(taskInstance.getProcessInstance());
	}
	
	
	/**
	 * <b>Release</b><br>
	 * Ends the process, unregisters the clearing due date events and sends the notifications
	 * depending on whether the registration was released or discarded.<br>
	 * Any other status of the registration is rejected.
	 * @param taskInstance
	 * @throws XWETaskActionException
	 */
	protected void onFinishRelease(XWETaskInstance taskInstance) throws XWETaskActionException {
		// The process is ended before the status check, so a status other than RELEASED or
		// DISCARDED throws only after the process has already been ended.
		xwePersister.endProcess(taskInstance.getProcessInstance());
		Registration registration = (Registration) getWorkflowObject(taskInstance.getProcessInstance());
		// The clearing events are removed with the same name, registration and task as in
		// startReleaseContributions but a null date, so removal does not depend on the dead line
		// still being defined.
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_coming_up", registration, null, getTaskRelease()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_overdue", registration, null, getTaskRelease()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_coming_up_for_responsible", registration, null, getTaskRelease()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_overdue_for_responsible", registration, null, getTaskRelease()));
		
		// Only RELEASED and DISCARDED are accepted here; any other status raises a
		// StateBusinessException after the scheduled events have been removed.
		if (registration.getStatus().equals(InquiryStatus.RELEASED)) {
			qlfNotificationService.notify("Registration_accepted_internal", registration);
			if (hasInternalRespondent(registration)) {
				qlfNotificationService.notify("Registration_accepted_internal_respondent", registration);
			}
		} else if (registration.getStatus().equals(InquiryStatus.DISCARDED)) {
			// The discarded notifications carry the id of the finished release task as a
			// WorkflowTaskIdentity, which the accepted notifications do not.
			qlfNotificationService.notify("Registration_discarded_internal", registration, null, new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
			if (hasInternalRespondent(registration)) {
				qlfNotificationService.notify("Registration_discarded_internal_respondent", registration, null, new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
			}
			// The external discard notification is sent whether or not internal respondents exist.
			qlfNotificationService.notify("Registration_discarded_external", registration, null, new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
		} else {
			throw new StateBusinessException(new TranslatableLabel("Incorrect Rgistration Status!"));
		}
	}

	@Override
	protected void onFinishAbort(XWETaskInstance taskInstance)throws XWETaskActionException {
		// The process is ended before the abort notification is sent and the scheduled events are
		// removed.
		xwePersister.endProcess(taskInstance.getProcessInstance());
		qlfNotificationService.notify("Registration_aborted", (Registration) getWorkflowObject(taskInstance.getProcessInstance()), null, new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
		// The external answer, internal answer and clearing events are removed, because an abort
		// can happen while any of these tasks is open.
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_external_answer_due_date_coming_up", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskExternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_external_answer_due_date_overdue", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskExternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_external_answer_due_date_coming_up_for_responsible", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskExternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_external_answer_due_date_overdue_for_responsible", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskExternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_coming_up", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskInternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_overdue", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskInternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_coming_up_for_responsible", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskInternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_overdue_for_responsible", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskInternalAnswers()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_coming_up", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskRelease()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_overdue", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskRelease()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_coming_up_for_responsible", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskRelease()));
		notificationEventProcessor.unRegisterScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_overdue_for_responsible", getWorkflowObject(taskInstance.getProcessInstance()), null, getTaskRelease()));
	}

	/**
	 * <b>Internal Contribution</b><br>
	 * Creates the internal answers task, notifies the internal contributors and registers
	 * the due date events of the internal answers if a dead line is defined.
	 * @param processInstance
	 */
	protected void startInternalAnswers(XWEProcessInstance processInstance) {
		Registration registration = (Registration) getWorkflowObject(processInstance);
		XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(this.getTaskInternalAnswers()),processInstance);
		xwePersister.createTask(nextTaskInstance, null);
		// The internal invitation is sent whether or not a dead line exists; only the due date
		// events depend on one.
		qlfNotificationService.notify("Registration_invitation_internal", registration);
		// The dead line is looked up after the task is created, but the lookup uses only the
		// process entity and the task name, not the new task itself.
		ITaskDeadLine internalAnswersDeadLine = getDeadLine(nextTaskInstance, getTaskInternalAnswers());
		if (internalAnswersDeadLine != null && internalAnswersDeadLine.getDeadLine() != null) {
			// don't register a scheduler in case of null dead line
			notificationEventProcessor.registerScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_coming_up", registration, internalAnswersDeadLine.getDeadLine(), getTaskInternalAnswers()));
			notificationEventProcessor.registerScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_overdue", registration, internalAnswersDeadLine.getDeadLine(), getTaskInternalAnswers()));
			notificationEventProcessor.registerScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_coming_up_for_responsible", registration, internalAnswersDeadLine.getDeadLine(), getTaskInternalAnswers()));
			notificationEventProcessor.registerScheduledEvent(new QLFRegistrationScheduledEvent("Registration_internal_answer_due_date_overdue_for_responsible", registration, internalAnswersDeadLine.getDeadLine(), getTaskInternalAnswers()));
		}
	}
	
	/**
	 * Start the Release task and register its clearing due date events if a dead line is defined.
	 * @param processInstance
	 */
	protected void startReleaseContributions(XWEProcessInstance processInstance) {
		XWETaskInstance taskRelease = new XWETaskInstance(getTaskDescription(this.getTaskRelease()), processInstance);
		xwePersister.createTask(taskRelease, null);
			
		ITaskDeadLine taskDeadLine = getDeadLine(taskRelease, getTaskRelease());
		if (taskDeadLine != null && taskDeadLine.getDeadLine() != null) {
			// The events are built from getTaskObject of the new release task, while the removal
			// in onFinishRelease and onFinishAbort passes the registration of the process.
			notificationEventProcessor.registerScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_coming_up", getTaskObject(taskRelease), taskDeadLine.getDeadLine(), getTaskRelease()));
			notificationEventProcessor.registerScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_overdue", getTaskObject(taskRelease), taskDeadLine.getDeadLine(), getTaskRelease()));
			notificationEventProcessor.registerScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_coming_up_for_responsible", getTaskObject(taskRelease), taskDeadLine.getDeadLine(), getTaskRelease()));
			notificationEventProcessor.registerScheduledEvent(new QLFRegistrationScheduledEvent("Registration_clearing_due_date_overdue_for_responsible", getTaskObject(taskRelease), taskDeadLine.getDeadLine(), getTaskRelease()));
		}
	}

	/**
	 * Return the dead line for the given task name of the specified task instance
	 * @param taskInstance
	 * @param task
	 * @return ITaskDeadLine, or null if there is none for the task
	 */
	protected ITaskDeadLine getDeadLine(XWETaskInstance taskInstance, String task) {
		
		// The dead lines are fetched for the process entity id as a Registration. The first one
		// whose task name matches is returned, and null is returned if none match.
		Collection<ITaskDeadLine> deadLines = getWorkflowFacadeService().getDeadLines(new IdClassPair(taskInstance.getProcessInstance().getEntityId(), Registration.class));
		for (ITaskDeadLine deadLine : deadLines) {
			// The task name is compared with equals, so a dead line with a null task name throws
			// before the loop goes on.
			if (deadLine.getTaskName().equals(task)) {
				return deadLine;
			}
		}
		return null;	
	}

	/**
	 * Return true if there is any internal participants assigned to the request.
	 * @param registration
	 * @return boolean
	 */
	private boolean hasInternalRespondent(Registration registration) {
		// The check is left to participantsAccessor; it decides whether the respondent
		// notifications are sent on release or discard.
		return participantsAccessor.hasInternalRespondents(registration);
	}
	
	/**
	 * Generate edit participant task type
	 * @param order Task's order
	 * @return the edit participants task
	 */
	protected static XWETask getEditParticipantsTask(int order) {
		// The task name, label key, panel bean name and order are passed on to
		// createManageActionTask unchanged.
		return createManageActionTask("Edit_Participants","qlf.task.edit.participants", "qlfWizardEditRegistrationParticipantsFromPanel", order);
	}
	
	/**
	 * Generate edit master data task type
	 * @param order Task's order
	 * @return the edit master data task
	 */
	protected static XWETask getEditMasterDataTask(int order) {
		// This follows the same pattern as the edit participants task, with the master data wizard
		// panel.
		return createManageActionTask("Edit_Master_Data","qlf.task.edit.master.data", "qlfWizardEditRegistrationMasterDataFromPanel", order);
	}
	
	/**
	 * Generate edit timeline task type
	 * @param order Task's order
	 * @return the edit timeline task
	 */
	protected static XWETask getEditTimelineTask(int order) {
		// This follows the same pattern as the edit participants task, with the timeline wizard
		// panel.
		return createManageActionTask("Edit_Timeline", "qlf.task.edit.timeline", "qlfWizardEditRegistrationTimelineFromPanel", order);
	}

	/**
	 * <b>Third Party Contribution</b><br>
	 * Starts the third party answers task.
	 * <ul>
	 * <li>if the registration is scheduled, the task is scheduled to start at the planned start</li>
	 * <li>otherwise the task is created at once and the answers of the answer sheet are requested
	 * from the answer queue</li>
	 * </ul>
	 * @param processInstance
	 */
	protected void startThirdPartyContribution(XWEProcessInstance processInstance) {
		Registration registration = (Registration) getWorkflowObject(processInstance);
		XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(this.getTaskThirdPartyAnswers()), processInstance);
		// A scheduled registration gets its task queued for the planned start instead of being
		// created now, and no answers are requested from the answer queue at this point.
		if (registration.getStatus().equals(InquiryStatus.SCHEDULED)) {
			// task is not assigned but follows the state scheduled
			assert registration.getPlannedStart() != null;
			// A new Date is built from the milliseconds, so the scheduler gets a plain Date rather
			// than the object returned by getPlannedStart.
			Date scheduledStartDate = new Date(registration.getPlannedStart().getTime());
			xwePersister.scheduleTask(nextTaskInstance, scheduledStartDate, null);
			
		} else {
			xwePersister.createTask(nextTaskInstance, null);	
			// Answers are requested only after the task exists, keyed by the registration's id and
			// class pair.
			answerQueueFactory.getAnswerQueue().requestAnswersForAnswersheet(registration.toIdClassPair());
		}
	}

	/**
	 * External answers are for external accounts, release and internal answers for internal accounts.
	 */
	protected boolean isAccountAcceptableForTask(String taskName, Account account) {
		// Each check needs both the task name and the account kind. Any other task, or a
		// mismatched account, is refused.
		if (taskName.equals(getTaskExternalAnswers()) && account.isExternal()) {
			return true;
		} else if ((taskName.equals(getTaskRelease()) || taskName.equals(getTaskInternalAnswers())) && account.isInternal()) {
			return true;
		}
		return false;
	}
	
}
