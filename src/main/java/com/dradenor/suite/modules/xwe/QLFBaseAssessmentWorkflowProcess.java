/*
 * Drives the approval phase of an assessment workflow. When the release task finishes, it either
 * ends the process or opens approval tasks for the active steps the template returns for no parent
 * step. When an approval task finishes, the next steps' tasks open once no task of its own step is
 * still open. Every approval task stores its step id as a "stepId" task variable, which later
 * finishes use to find their place among the steps. A finished approval task marked "Reopened"
 * aborts the other approval tasks and starts a fresh release task instead. Once no approval task
 * is left open, the results are transferred and the process ends.
 */
package com.dradenor.suite.modules.xwe;

import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.qlf.domain.participants.QLFWorkflowRole;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveType;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.services.impl.PeriodicTemplateServiceImpl;
import com.dradenor.suite.modules.qlf.services.utils.ApproversExtractor;
import com.dradenor.suite.modules.qlf.services.utils.Inquiries;
import com.dradenor.suite.modules.qlf.services.utils.TransferProcessor;
import com.dradenor.suite.modules.qlf.workflow.notification.QLFNotificationService;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstanceState;
import com.dradenor.suite.xwe.domain.XWETaskVariable;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Subclasses inherit this approval handling, which relies on the persister, querier and event
 * subscription helpers it gets from its base class.
 */
public abstract class QLFBaseAssessmentWorkflowProcess extends QLFBaseWorkflowProcess {

	@Autowired
	protected ApproversExtractor approversExtractor;

	@Autowired
	protected QLFNotificationService notificationService;

	@Autowired
	TransferProcessor transferProcessor;

	@Autowired
	PeriodicTemplateServiceImpl periodicTemplateService;

	/**
	 * Builds the manage action that opens the participant editor; order sets its place among the
	 * process's tasks, as in the two builders below.
	 */
	protected static XWETask getEditParticipantsTask(int order) {
		return createManageActionTask(
				"Edit_Participants",
				"qlf.task.edit.participants",
				"qlfWizardEditAssessmentParticipantsFromPanel",
				order);
	}

	protected static XWETask getEditMasterDataTask(int order) {
		return createManageActionTask(
				"Edit_Master_Data",
				"qlf.task.edit.master.data",
				"qlfWizardEditAssessmentMasterDataFromPanel",
				order);
	}

	protected static XWETask getEditTimelineTask(int order) {
		return createManageActionTask(
				"Edit_Timeline",
				"qlf.task.edit.timeline",
				"qlfWizardEditAssessmentTimelineFromPanel",
				order);
	}

	/**
	 * Unlike the manage actions, this task is open only to the APPROVER role and may run with or
	 * without a due date; its name must equal getApproveStepTask, which onFinishTask compares
	 * against.
	 */
	protected static XWETask getApprovalStepTask(int order) {
		XWETask task = new XWETask("Approve_Assessment"
				, "qlf.task.approve");
		task.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
		task.setRoles(new HashSet<>(Arrays.asList(QLFWorkflowRole.APPROVER.name())));
		task.setFormPanelBeanName("qlfWizardApproveAssessmentFormPanel");
		task.setOrder(order);
		return task;
	}

	public String getApproveStepTask() {
		return "Approve_Assessment";
	}

	protected void onFinishRelease(XWETaskInstance taskInstance) throws XWETaskActionException {
		Assessment assessment = (Assessment) getWorkflowObject(taskInstance.getProcessInstance());
		SpontaneousAssessmentTemplate template = assessment.getSpontaneousTemplate();
		// The steps returned for a null parent are the ones opened right after release.
		Set<ApproveStep> stepsToCreate = template.getActiveStepChildren(null);
		if (assessment.shouldAutoRelease() || stepsToCreate.isEmpty())
			endProcess(assessment, taskInstance);
		else {

			for (ApproveStep step : stepsToCreate)
				createApproveStepTask(taskInstance.getProcessInstance(), step);

		}
		// The release task is over in either branch, so its deadline events are dropped in both.
		eventSubscriptionUtil.unRegisterEventsForTask(getTaskRelease(), (IInquiry) getTaskObject(taskInstance));
		// Runs after endProcess too, so a released assessment is announced even when no approval
		// follows; releaseNotify checks the status itself.
		releaseNotify(assessment);
	}

	/**
	 * Only a RELEASED assessment is announced; the internal and external notices are independent,
	 * so an assessment with both kinds of question gets three notifications.
	 */
	protected void releaseNotify(Assessment assessment) {
		if (InquiryStatus.RELEASED.equals(assessment.getStatus())) {
			notificationService.notify("Assessment_released", assessment);

			if (Inquiries.hasInternalQuestions(assessment))
				notificationService.notify("Assessment_released_internal", assessment);

			if (Inquiries.hasExternalQuestions(assessment))
				notificationService.notify("Assessment_released_external", assessment);
		}
	}

	/**
	 * Each task created here carries the step id, gets a due date counted from today's midnight,
	 * has deadline events registered and invites its approvers.
	 */
	protected void createApproveStepTask(XWEProcessInstance processInstance, ApproveStep approveStep) {
		Assessment assessment = (Assessment) getWorkflowObject(processInstance);
		Set<Account> executors = approversExtractor.getExecutorsForApproveTask(approveStep, assessment);
		// SINGLE and MULTIPLE_ONE create one shared task for all executors, while MULTIPLE_ALL
		// creates one task per executor, or one shared task when it has no executors. Any other
		// type creates nothing.
		if (approveStep.getType().equals(ApproveType.SINGLE) || approveStep.getType().equals(ApproveType.MULTIPLE_ONE)
				|| (approveStep.getType().equals(ApproveType.MULTIPLE_ALL) && executors.isEmpty())) {
			XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription((getApproveStepTask())),
					processInstance);
			taskInstance.addTaskVariable(new XWETaskVariable("stepId", approveStep.getId().toString()));
			taskInstance.setDueDate(getStepDueDate(approveStep));

			xwePersister.createTask(taskInstance, executors);
			eventSubscriptionUtil.registerEventsForTask(taskInstance.getTaskName(), assessment,
					taskInstance.getDueDate(), taskInstance);
			sendNotificationForApprover(taskInstance, assessment);
		} else if (approveStep.getType().equals(ApproveType.MULTIPLE_ALL)) {
			// The executor set is not empty here, so every executor gets a task of this step.
			for (Account executor : executors) {

				XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(getApproveStepTask()),
						processInstance);
				taskInstance.addTaskVariable(new XWETaskVariable("stepId", approveStep.getId().toString()));
				taskInstance.setDueDate(getStepDueDate(approveStep));

				xwePersister.createTask(taskInstance, new HashSet<>(Arrays.asList(executor)));
				eventSubscriptionUtil.registerEventsForTask(taskInstance.getTaskName(), assessment,
						taskInstance.getDueDate(), taskInstance);
				sendNotificationForApprover(taskInstance, assessment);
			}
		}
	}

	/**
	 * Example: a due date of 2 WEEK gives today's midnight plus 14 days, since adding to
	 * WEEK_OF_MONTH moves the date by whole weeks; 3 MONTH adds three calendar months.
	 */
	private Date getStepDueDate(ApproveStep step) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateUtil.getTodayMidnight());
		calendar.add(getCalendarPeriodEquivalent(step.getDueDate().getDimension()),
				step.getDueDate().getDuration());
		return calendar.getTime();
	}

	/**
	 * Maps a dimension to the Calendar field to add to; any dimension other than the four listed
	 * falls back to days.
	 */
	int getCalendarPeriodEquivalent(TimeScaleDimension dimension) {
		if (dimension.equals(TimeScaleDimension.DAY))
			return Calendar.DAY_OF_MONTH;
		if (dimension.equals(TimeScaleDimension.WEEK))
			return Calendar.WEEK_OF_MONTH;
		if (dimension.equals(TimeScaleDimension.MONTH))
			return Calendar.MONTH;
		if (dimension.equals(TimeScaleDimension.YEAR))
			return Calendar.YEAR;
		return Calendar.DAY_OF_MONTH;
	}

	@Override
	public void onFinishTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		// The base handling runs first for every task; only approval tasks, matched by name, go on
		// to the step logic.
		super.onFinishTask(taskInstance);

		if (taskInstance.getTaskName().equals(getApproveStepTask()))
			onFinishApproveStep(taskInstance);
	}

	protected void onFinishApproveStep(XWETaskInstance taskInstance) {
		eventSubscriptionUtil.unRegisterEventsForTask(taskInstance.getTaskName(),
				(IInquiry) getWorkflowObject(taskInstance.getProcessInstance()));

		// The value must equal the string "true"; any other value, or no variable at all,
		// continues normal approval.
		Object reopen = getVariable(taskInstance, "Reopened");
		if (reopen != null && reopen.equals("true")) {
			// The finishing task itself is left out of the abort, and a new release task replaces
			// the approval phase.
			abortOpenedApproveSteps(taskInstance);
			startReleaseContributions(taskInstance.getProcessInstance());
			return;
		}

		Long currentApprovalStepId = getApproveStepIdFromTaskInstance(taskInstance);

		Assessment assessment = (Assessment) getWorkflowObject(taskInstance.getProcessInstance());
		SpontaneousAssessmentTemplate template = assessment.getSpontaneousTemplate();
		ApproveStep currentStep = template.getApproveStepById(currentApprovalStepId);
		Set<ApproveStep> stepsToCreate = template.getActiveStepChildren(currentStep);
		if (!stepsToCreate.isEmpty()) {
			// Children open only when the last open task of the current step finishes, so in a
			// MULTIPLE_ALL step every executor must finish first; while tasks remain, control
			// falls through to the check below.
			if (!hasNotFinishedTasksForStep(currentStep, taskInstance.getProcessInstance())) {
				for (ApproveStep step : stepsToCreate)
					createApproveStepTask(taskInstance.getProcessInstance(), step);
				return;
			}
		}
		// Reached when the step has no children or still has open tasks; the process ends only
		// when no approval task in it is open, that is, neither FINISHED nor ABORTED.
		if (!hasOpenApproveSteps(assessment)) {
			endProcess(assessment, taskInstance);
			releaseNotify(assessment);
		}
	}

	/**
	 * A renewal-generated assessment gets the renewal invitation; all others get the plain
	 * approver invitation.
	 */
	private void sendNotificationForApprover(XWETaskInstance taskInstance, Assessment assessment) {
		if (periodicTemplateService.isInquiryGeneratedFromSeriaByRenewal(assessment)) {
			notificationService.notifyForApproveStep("Assessment_approve_invitation_date_renewal", taskInstance,
					assessment);
		} else {
			notificationService.notifyForApproveStep("Invitation_for_approver", taskInstance,
					assessment);
		}
	}

	/**
	 * Results are transferred before the process instance is ended.
	 */
	protected void endProcess(Assessment assessment, XWETaskInstance taskInstance) {
		transferProcessor.transferResultsToDB(assessment);
		xwePersister.endProcess(taskInstance.getProcessInstance());
	}

	/**
	 * True if an approval task of this process that is neither FINISHED nor ABORTED carries the
	 * given step's id; a process with no approval tasks gives false.
	 */
	private boolean hasNotFinishedTasksForStep(ApproveStep currentStep, XWEProcessInstance processInstance) {
		Collection<XWETaskInstance> taskInstances = xweQuerier.findTaskInstances(processInstance,
				"Approve_Assessment");
		if (taskInstances == null || taskInstances.isEmpty())
			return false;
		for (XWETaskInstance instance : taskInstances) {
			if (!instance.getTaskState().equals(XWETaskInstanceState.FINISHED)
					&& !instance.getTaskState().equals(XWETaskInstanceState.ABORTED)
					&& getApproveStepIdFromTaskInstance(instance).equals(currentStep.getId()))
				return true;
		}
		return false;
	}

	/**
	 * Finds the process through the inquiry's id pair; any approval task that is neither FINISHED
	 * nor ABORTED counts as open.
	 */
	private boolean hasOpenApproveSteps(IAbstractInquiry inquiry) {
		XWEProcessInstance processInstance = xweQuerier.findProcessInstance(inquiry.toIdClassPair());
		Collection<XWETaskInstance> taskInstances = xweQuerier.findTaskInstances(processInstance,
				"Approve_Assessment");
		if (taskInstances == null || taskInstances.isEmpty())
			return false;
		for (XWETaskInstance instance : taskInstances) {
			if (!instance.getTaskState().equals(XWETaskInstanceState.FINISHED)
					&& !instance.getTaskState().equals(XWETaskInstanceState.ABORTED))
				return true;
		}
		return false;
	}

	/**
	 * createApproveStepTask stores the step id as a string, and it is parsed back here, so "42"
	 * becomes 42L; gives null when the task has no such variable.
	 */
	private Long getApproveStepIdFromTaskInstance(XWETaskInstance taskInstance) {
		Set<XWETaskVariable> variables = taskInstance.getTaskVariables();
		for (XWETaskVariable variable : variables) {
			if (variable.getVariableKey().equals("stepId"))
				return Long.valueOf((String) variable.getVariableValue());
		}
		return null;
	}

	/**
	 * Every approval task of the process that is not FINISHED, other than the given one, has its
	 * events dropped and is aborted.
	 */
	private void abortOpenedApproveSteps(XWETaskInstance taskInstance) {
		Collection<XWETaskInstance> taskInstances = xweQuerier.findTaskInstances(taskInstance.getProcessInstance(),
				"Approve_Assessment");
		if (taskInstances == null || taskInstances.isEmpty())
			return;
		for (XWETaskInstance instance : taskInstances) {
			if (!instance.getTaskState().equals(XWETaskInstanceState.FINISHED)
					&& !instance.getId().equals(taskInstance.getId())) {
				eventSubscriptionUtil.unRegisterEventsForTask(instance.getTaskName(),
						(IInquiry) getWorkflowObject(taskInstance.getProcessInstance()));
				xwePersister.abortTask(instance);
			}
		}
	}

	/**
	 * The release task is created with no executor set, and deadline events are registered only
	 * when both the release deadline and its date are present.
	 */
	protected void startReleaseContributions(XWEProcessInstance processInstance) {
		XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription((getTaskRelease())), processInstance);
		xwePersister.createTask(nextTaskInstance, null);

		ITaskDeadLine releaseTaskDeadline = getDeadLine(nextTaskInstance.getProcessInstance(), getTaskRelease());
		if (releaseTaskDeadline != null && releaseTaskDeadline.getDeadLine() != null)
			eventSubscriptionUtil.registerEventsForTask(getTaskRelease(), (IInquiry) getTaskObject(nextTaskInstance),
					releaseTaskDeadline.getDeadLine());
	}

	/**
	 * Returns the value of the first variable whose key matches, as stored and without conversion,
	 * or null if no key matches.
	 */
	protected Object getVariable(XWETaskInstance taskInstance, String variableName) {
		Set<XWETaskVariable> variables = taskInstance.getTaskVariables();
		for (XWETaskVariable variable : variables) {
			if (variable.getVariableKey().equals(variableName))
				return variable.getVariableValue();
		}
		return null;
	}

	@Override
	public String getTaskThirdPartyAnswers() {
		return null;
	}

	/**
	 * Sends the invitation with no task identity.
	 */
	protected void sendInviteForInternalUser(Assessment assessment, String taskName) {
		sendInviteForInternalUser(assessment, taskName, null);
	}

	/**
	 * A renewal-generated assessment takes precedence and gets the renewal invitation; otherwise
	 * an internal-only renewal gets its own template, and every other assessment the plain
	 * internal invitation.
	 */
	protected void sendInviteForInternalUser(Assessment assessment, String taskName, Long taskInstanceId) {
		if (periodicTemplateService.isInquiryGeneratedFromSeriaByRenewal(assessment)) {
			notificationService.notify("Assessment_answer_internal_invitation_date_renewal",
					assessment, taskName, getWorkflowTaskIdentity(taskInstanceId));
		} else {
			if (assessment.isRenewOnlyInternal()) {
				notificationService.notify("Assessment_internal_answer_invitation_on_internal_renewal",
						assessment, taskName, getWorkflowTaskIdentity(taskInstanceId));
			} else {
				notificationService.notify("Assessment_invitation_internal", assessment, taskName,
						getWorkflowTaskIdentity(taskInstanceId));
			}
		}
	}

	/**
	 * A null id gives a null identity; otherwise the identity wraps the id's decimal string.
	 */
	private WorkflowTaskIdentity getWorkflowTaskIdentity(Long taskInstanceId) {
		if (taskInstanceId != null)
			return new WorkflowTaskIdentity(taskInstanceId.toString());
		return null;
	}

}
