/*
 * Drives the approval of an assessment through workflow tasks, built on the shared assessment
 * workflow base. Starting the process creates the abort and initiate tasks. Finishing initiate
 * creates one answer task per respondent, scheduled at the planned start if the assessment is
 * SCHEDULED. Each finished answer then either moves on to release, once every approval
 * contribution is finished, or opens answer tasks for respondents added since. Task handlers share
 * the assessment's status and event subscriptions keyed by task name and inquiry, and abort ends
 * the process and removes the events of all three main tasks.
 */
package com.dradenor.suite.modules.xwe;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.services.newapproach.ISaveUpdater;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.AccountGroup;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFApprovalResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.enums.ContributionStatus;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.impl.InitiateAssessmentServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.QLFContributionServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.AssessmentLoader;
import com.dradenor.suite.modules.qlf.workflow.notification.QLFNotificationService;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Workflow process for the approval of an assessment.
 */
@Configurable
public class QLFApprovalWorkflowProcess extends QLFBaseAssessmentWorkflowProcess {

	/**
	 * Task names serve both as XWETask identities in the static set and as the keys that
	 * onFinishTask and onCreateTask compare against; the getTask accessors further down return
	 * them to the base class.
	 */
	public static final String TASK_INITIATE = "Initiate_Approval";
	public static final String TASK_ANSWERS = "Answer_Assessment_Approval";
	public static final String TASK_RELEASE = "Release_Approval";
	public static final String TASK_ABORT = "Abort_Approval";
	/**
	 * Returned by chartResourcePropertyName as the property key for the workflow diagram resource.
	 */
	private static final String CLASSPATH_XML_CONFIGURATION_RESOURCE = "workflow.diagram.path.qlf.approval";

	/**
	 * Built once in the static block and shared by every instance; getAllWorkflowTasks hands out
	 * this same set.
	 */
	private static final Set<XWETask> PROCESS_TASKS;

	@Autowired
	private QLFContributionServiceImpl contributionService;
	@Resource(name = "qlfInitiateAssessmentService")
	private InitiateAssessmentServiceImpl initiateAssessmentService;
	@Resource(name = "qlfNotificationService")
	private QLFNotificationService qlfNotificationService;
	@Autowired
	@Qualifier("saveUpdater")
	private ISaveUpdater<DomainObject> saveUpdater;
	@Autowired
	@Qualifier("qlfApprovalWorkflowObjectStateCalculator")
	private IWorkflowObjectStateCalculator<Assessment> calculator;
	@Operator(Assessment.class)
	private Loader assessmentLoader;

	static {
		// Order values run from 0 to 7 across the eight tasks; the four edit and approval-step
		// tasks come from base-class helpers that are given orders 3 to 6.
		PROCESS_TASKS = new HashSet<XWETask>();

		XWETask initiateTask = new XWETask(TASK_INITIATE, "qlf.task.initiate");
		initiateTask.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
		initiateTask.setFormPanelBeanName("qlfWizardInitiateApprovalAssessmentFromPanel");
		initiateTask.setOrder(0);
		initiateTask.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF));
		initiateTask.setCandidateRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME));
		PROCESS_TASKS.add(initiateTask);

		XWETask purchaserAnswer = new XWETask(TASK_ANSWERS, "qlf.task.answer");
		purchaserAnswer.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
		purchaserAnswer.setFormPanelBeanName("qlfAnswerAssessmentApprovalFormPanel");
		purchaserAnswer.setOrder(1);
		purchaserAnswer.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
		PROCESS_TASKS.add(purchaserAnswer);

		XWETask taskRelease = new XWETask(TASK_RELEASE, "qlf.task.release");
		taskRelease.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
		taskRelease.setFormPanelBeanName("qlfWizardReleaseAssessmentApprovalFromPanel");
		taskRelease.setOrder(2);
		taskRelease.setRoles(Sets.newHashSet(RELEASER_ROLE_NAME_WF));
		taskRelease.setCandidateRoles(Sets.newHashSet(RELEASER_ROLE_NAME));
		PROCESS_TASKS.add(taskRelease);

		PROCESS_TASKS.add(getEditParticipantsTask(3));
		PROCESS_TASKS.add(getEditMasterDataTask(4));
		PROCESS_TASKS.add(getEditTimelineTask(5));
		PROCESS_TASKS.add(getApprovalStepTask(6));

		XWETask taskAbort = new XWETask(TASK_ABORT, "taskName.QLF.Abort_Approval");
		// Unlike the other tasks defined here, which are DUEDATE_OPTIONAL, abort is SPONTANEOUS,
		// and both the responsible and the administrator workflow roles hold it.
		taskAbort.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		taskAbort.setOrder(7);
		taskAbort.setFormPanelBeanName("wizardAbortAssessmentFormPanel");
		taskAbort.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF, ADMINISTRATOR_ROLE_NAME_WF));
		PROCESS_TASKS.add(taskAbort);
	}

	@Override
	public void onStartProcessInternal(XWEProcessInstance processInstance) throws XWEStartProcessException {
		// The abort task is created before the initiate task, so a failure creating abort leaves
		// no initiate task; either failure is rethrown wrapped with the original as cause.
		try {
			createAbortTask(processInstance);
			createInitiateTask(processInstance);
		} catch (XWETaskActionException tae) {
			throw new XWEStartProcessException(new TranslatableLabel("onStartProcess exception"), tae);
		}
	}

	@Override
	public void onFinishTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		// The base handling runs first for every task; only initiate, answer and release get extra
		// handling here, and other names such as abort pass through.
		super.onFinishTask(taskInstance);

		if (taskInstance.getTaskName().equals(TASK_INITIATE)) {
			onFinishDefine(taskInstance);
		} else if (taskInstance.getTaskName().equals(TASK_ANSWERS)) {
			onFinishAnswers(taskInstance);
		} else if (taskInstance.getTaskName().equals(TASK_RELEASE)) {
			onFinishRelease(taskInstance);
		}
	}

	@Override
	protected boolean isMultiInstanceTask(String taskName) {
		// Only the answer task runs as several instances at once, one per respondent entity.
		return taskName.equals(TASK_ANSWERS);
	}

	/** Called in case of onFinish event for Define task. */
	private void onFinishDefine(XWETaskInstance taskInstance) throws XWETaskActionException {
		// Initiate events are removed before the follow-up tasks and respondent answer tasks are
		// created.
		eventSubscriptionUtil.unRegisterEventsForTask(TASK_INITIATE, (IInquiry) getTaskObject(taskInstance));
		createManageActionTasks(taskInstance.getProcessInstance());
		startPurchaserContributions(taskInstance.getProcessInstance());
	}

	/** Called in case of onFinish event for Answer task. */
	private void onFinishAnswers(XWETaskInstance taskInstance) throws XWETaskActionException {
		XWEProcessInstance processInstance = taskInstance.getProcessInstance();
		Assessment assessment = getWorkflowObject(processInstance);

		// True also when the assessment has no approval contributions at all, so release can start
		// right after the first finished answer in that case.
		if (isAssessmentReleasable(assessment)) {
			startReleaseContributions(taskInstance.getProcessInstance());
			// The answer-task events are the inquiry's, shared by all answer tasks, so they are
			// removed only once no answer is left open.
			eventSubscriptionUtil.unRegisterEventsForTask(TASK_ANSWERS, (IInquiry) getTaskObject(taskInstance));
		} else {
			// The status is captured first so the assessment is saved only when promotion changed
			// it, which happens only if at least one new answer task was created.
			InquiryStatus status = assessment.getStatus();
			promoteNewAnswerTasks(processInstance, assessment);
			if (!status.equals(assessment.getStatus())) {
				saveUpdater.saveOrUpdate(assessment);
			}
		}
	}

	/**
	 * Creates 'Answer_Assessment_Approval' tasks for respondents that don't have such a task yet.
	 */
	private void promoteNewAnswerTasks(final XWEProcessInstance processInstance, final Assessment assessment) {
		Set<AbstractAccountEntity> actualParticipants = getRespondents(assessment);

		// Example: respondents {A, B, C} and existing answer tasks for A and D give busy {A},
		// since D is no longer a respondent and is ignored, and free {B, C}, so two new tasks are
		// created.
		Collection<XWETaskInstance> instances = xweQuerier.findTaskInstances(processInstance, TASK_ANSWERS);
		Set<AbstractAccountEntity> busyAccounts = new HashSet<AbstractAccountEntity>();
		for (XWETaskInstance instance : instances) {
			AbstractAccountEntity accountEntity = getSingleParticipant(instance);
			if (actualParticipants.contains(accountEntity)) {
				busyAccounts.add(accountEntity);
			}
		}
		Set<AbstractAccountEntity> freeAccounts = new HashSet<AbstractAccountEntity>(actualParticipants);
		freeAccounts.removeAll(busyAccounts);

		for (AbstractAccountEntity account : freeAccounts) {
			createNewTask(processInstance, TASK_ANSWERS, new HashSet<AbstractAccountEntity>(Arrays.asList(account)));
			// Set on every created task; with no free accounts the status stays as it was and
			// nothing is saved by the caller.
			assessment.setStatus(InquiryStatus.IN_PROGRESS_INTERNAL);
		}
	}

	/**
	 * Gets the set of the respondents for the assessment.
	 */
	private Set<AbstractAccountEntity> getRespondents(final Assessment assessment) {
		// Collecting into a set merges participants that share the same account entity.
		Set<AbstractAccountEntity> accountEntities = new HashSet<AbstractAccountEntity>();
		Collection<ParticipantDTO> respondents = participantsAccessor.getParticipantsByRole(assessment,
				QLFInquiryParticipantRole.RESPONDENT);
		for (ParticipantDTO participant : respondents) {
			accountEntities.add(participant.getEntity());
		}

		return accountEntities;
	}

	@Override
	protected void onFinishAbort(XWETaskInstance taskInstance) throws XWETaskActionException {
		// The inquiry is read from the task before the process is ended.
		IInquiry inquiry = (IInquiry) getTaskObject(taskInstance);
		xwePersister.endProcess(taskInstance.getProcessInstance());

		// All three registrations are removed whichever task was active when abort finished.
		eventSubscriptionUtil.unRegisterEventsForTask(TASK_INITIATE, inquiry);
		eventSubscriptionUtil.unRegisterEventsForTask(TASK_ANSWERS, inquiry);
		eventSubscriptionUtil.unRegisterEventsForTask(TASK_RELEASE, inquiry);

		qlfNotificationService.notify("Assessment_aborted_internal",
				(IInquiry) getWorkflowObject(taskInstance.getProcessInstance()), null,
				new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
	}

	private void createInitiateTask(final XWEProcessInstance processInstance) {
		// Created with the process instance and null passed as the second argument of createTask,
		// unlike answer tasks, which receive explicit account and group sets.
		XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(TASK_INITIATE), processInstance);
		xwePersister.createTask(taskInstance, null);
	}

	private void startPurchaserContributions(final XWEProcessInstance processInstance) {
		Assessment assessment = getWorkflowObject(processInstance);
		Collection<ParticipantDTO> respondent = participantsAccessor.getParticipantsByRole(assessment,
				QLFInquiryParticipantRole.RESPONDENT);
		for (ParticipantDTO participant : respondent) {
			// One answer task per respondent; each gets either a one-account set or a one-group
			// set, the other set staying empty.
			XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_ANSWERS), processInstance);

			Set<Account> accounts = new HashSet<Account>();
			Set<AccountGroup> groups = new HashSet<AccountGroup>();
			if (participant.getEntity() instanceof Account) {
				accounts.add((Account) participant.getEntity());
			} else {
				// Any entity that is not an Account is cast to AccountGroup, so another entity
				// type would fail here with ClassCastException.
				groups.add((AccountGroup) participant.getEntity());
			}

			// A SCHEDULED assessment has its answer tasks scheduled for the planned start;
			// otherwise they are created immediately.
			if (assessment.getStatus().equals(InquiryStatus.SCHEDULED)) {
				// The assert runs only with assertions enabled; without them a null planned start
				// fails on getTime below.
				assert (assessment.getPlannedStart() != null);

				// schedule with a copy of the planned start date
				Date scheduledStartDate = new Date(assessment.getPlannedStart().getTime());
				xwePersister.scheduleTask(nextTaskInstance, scheduledStartDate, accounts, groups);
			} else {
				xwePersister.createTask(nextTaskInstance, accounts, groups);
			}
		}
	}

	/**
	 * Checks whether all approval responder contributions of the assessment are finished.
	 * 
	 * @param assessment
	 *            to be examined
	 * @return success flag
	 */
	public boolean isAssessmentReleasable(final Assessment assessment) {
		Collection<IAbstractResponderContribution> assessmentContributions = contributionService
				.getResponderContributionsForInquiry(assessment);
		// Starts true, so an empty contribution list is releasable; contributions that are not
		// approval responder contributions are ignored, and the loop stops at the first unfinished
		// one.
		boolean isAllFinished = true;
		for (IAbstractResponderContribution contribution : assessmentContributions) {
			if (contribution instanceof QLFApprovalResponderContribution
					&& contribution.getStatus() != ContributionStatus.FINISHED) {
				isAllFinished = false;
				break;
			}
		}
		return isAllFinished;
	}

	@Override
	public Collection<XWETask> getAllWorkflowTasks() {
		return PROCESS_TASKS;
	}

	public String getWorkflowName() {
		return "AssessmentApproval";
	}

	@Override
	public void onCreateTask(XWETaskInstance taskInstance) throws XWETaskActionException {
		super.onCreateTask(taskInstance);

		// Initiate tasks skip all of this; every other task first loads the assessment's master
		// data.
		if (!taskInstance.getTaskName().equals(TASK_INITIATE)) {
			Assessment assessment = getWorkflowObject(taskInstance.getProcessInstance());
			((AssessmentLoader) assessmentLoader).loadMasterData(assessment);

			// Runs for each answer task created while the assessment is still SCHEDULED, so
			// scheduled answer tasks trigger the scheduled-start handling when they come into
			// being.
			if (taskInstance.getTaskName().equals(TASK_ANSWERS)
					&& assessment.getStatus().equals(InquiryStatus.SCHEDULED)) {
				initiateAssessmentService.onScheduledStart(assessment);
			}

			if (taskInstance.getTaskName().equals(TASK_ANSWERS)) {
				sendInviteForInternalUser(assessment, taskInstance.getTaskName(), taskInstance.getId());

				ITaskDeadLine internalUserAnswerDeadline = getDeadLine(taskInstance.getProcessInstance(),
						TASK_ANSWERS);
				// Deadline events are registered only when the process has an answer deadline with
				// a date set; otherwise the task has no deadline events.
				if (internalUserAnswerDeadline != null && internalUserAnswerDeadline.getDeadLine() != null) {
					eventSubscriptionUtil.registerEventsForTask(TASK_ANSWERS, (IInquiry) getTaskObject(taskInstance),
							internalUserAnswerDeadline.getDeadLine());
				}
			}
		}
	}

	@Override
	protected void endProcess(final Assessment assessment, final XWETaskInstance taskInstance) {
		// Ends the workflow process of the given task.
		xwePersister.endProcess(taskInstance.getProcessInstance());
	}

	@Override
	public String chartResourcePropertyName() {
		return CLASSPATH_XML_CONFIGURATION_RESOURCE;
	}

	public IWorkflowObjectStateCalculator<Assessment> getWorkflowObjectStateCalculator() {
		return calculator;
	}

	@Override
	public String getTaskAbort() {
		return TASK_ABORT;
	}

	@Override
	public String getTaskRelease() {
		return TASK_RELEASE;
	}

	@Override
	public String getTaskExternalAnswers() {
		// Null tells the base class this workflow has no external answer task.
		return null;
	}

	@Override
	public String getTaskInternalAnswers() {
		return TASK_ANSWERS;
	}

	@Override
	public String getTaskInitiate() {
		return TASK_INITIATE;
	}

	@Override
	protected boolean isActiveTask(final XWEProcessInstance processInstance, final String taskIdentity) {
		final Assessment assessment = getWorkflowObject(processInstance);
		// The answer task also counts as active while the assessment is IN_PROGRESS_INTERNAL, even
		// when the base check says it is not.
		return (super.isActiveTask(processInstance, taskIdentity) ||
			(taskIdentity.equals(getTaskInternalAnswers()) && assessment.getStatus().equals(InquiryStatus.IN_PROGRESS_INTERNAL)));
	}

}
