/*
 * Defines the assessment workflow: a fixed catalogue of tasks and the hooks the workflow engine
 * calls as tasks are started, created and finished. Starting a process creates the abort and
 * initiate tasks. Finishing initiate moves to supplier answers if there are suppliers, otherwise
 * to purchaser answers if there are purchasers. Finishing supplier answers moves to purchaser
 * answers or straight to release, and finishing purchaser answers always moves to release. While
 * the assessment status is SCHEDULED, answer tasks are scheduled for its planned start instead of
 * created at once. Answer-task deadline events are registered when those tasks are created and
 * unregistered when they finish or when the process is aborted.
 */
package com.dradenor.suite.modules.xwe;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.impl.InitiateAssessmentServiceImpl;
import com.dradenor.suite.modules.qlf.services.loaders.AssessmentLoader;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Workflow process for Supplier Assessment {@link Assessment}.
 * 
 */
@Configurable
public class QLFAssessmentWorkflowProcess extends QLFBaseAssessmentWorkflowProcess {
    
    /**
     * These names are compared with taskInstance.getTaskName() in the create and finish dispatch,
     * so changing one changes which branch a task takes.
     */
    public static final String TASK_INITIATE = "Initiate_Assessment";
    public static final String TASK_SUPPLIER_ANSWERS = "Supplier_Answers";
    public static final String TASK_PURCHASER_ANSWERS = "Personal_Purchaser_Answers";
    public static final String TASK_RELEASE = "Release_Assessment";
    public static final String TASK_ABORT = "Abort_Assessment";

    /**
     * This is a property key, not a path; chartResourcePropertyName returns it unchanged.
     */
    private static final String CLASSPATH_XML_CONFIGURATION_RESOURCE = "workflow.diagram.path.qlf.assessment";

    /**
     * Built once when the class loads and shared by every instance; getAllWorkflowTasks returns
     * this same set rather than a copy.
     */
    private static final Set<XWETask> PROCESS_TASKS;
    static {
        // A HashSet keeps no insertion order, so task order is carried only by the setOrder values
        // 0 to 8.
        PROCESS_TASKS = new HashSet<>();

        XWETask initiateTask = new XWETask(TASK_INITIATE, "qlf.task.initiate");
        initiateTask.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        initiateTask.setFormPanelBeanName("qlfWizardInitiateAssessmentFormPanel");
        initiateTask.setOrder(0);
        // Each task pairs workflow roles (setRoles) with candidate roles; only the abort task
        // below leaves candidate roles unset.
        initiateTask.setRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONSIBLE_ROLE_NAME_WF));
        initiateTask.setCandidateRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONSIBLE_ROLE_NAME));
        PROCESS_TASKS.add(initiateTask);

        XWETask taskSupplierAnswers = new XWETask(TASK_SUPPLIER_ANSWERS, "qlf.task.answer");
        taskSupplierAnswers.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskSupplierAnswers.setFormPanelBeanName("wizardAssessmentSupplierAnswerFormPanel");
        taskSupplierAnswers.setOrder(1);
        taskSupplierAnswers.setRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONDENT_ROLE_NAME_WF));
        taskSupplierAnswers.setCandidateRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONDENT_EXTERNAL_ROLE_NAME));
        PROCESS_TASKS.add(taskSupplierAnswers);

        // Shares the label key "qlf.task.answer" with the supplier task but uses its own form
        // panel and candidate role.
        XWETask taskPurchaserAnswers = new XWETask(TASK_PURCHASER_ANSWERS, "qlf.task.answer");
        taskPurchaserAnswers.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskPurchaserAnswers.setFormPanelBeanName("wizardAssessmentPersonalPurchaserAnswerFormPanel");
        taskPurchaserAnswers.setOrder(2);
        taskPurchaserAnswers.setRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONDENT_ROLE_NAME_WF));
        taskPurchaserAnswers.setCandidateRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONDENT_ROLE_NAME));
        PROCESS_TASKS.add(taskPurchaserAnswers);

        XWETask taskRelease = new XWETask(TASK_RELEASE, "qlf.task.release");
        taskRelease.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskRelease.setFormPanelBeanName("wizardAssessmentCheckAndReleaseFormPanel");
        taskRelease.setOrder(3);
        taskRelease.setRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RELEASER_ROLE_NAME_WF));
        taskRelease.setCandidateRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RELEASER_ROLE_NAME));
        PROCESS_TASKS.add(taskRelease);

        // Inherited factory helpers take orders 4 to 7, which keeps the numbering contiguous from
        // initiate at 0 to abort at 8.
        PROCESS_TASKS.add(getEditParticipantsTask(4));
        PROCESS_TASKS.add(getEditMasterDataTask(5));
        PROCESS_TASKS.add(getEditTimelineTask(6));
        PROCESS_TASKS.add(getApprovalStepTask(7));

        XWETask taskAbort = new XWETask(TASK_ABORT, "taskName.QLF.Abort_Assessment");
        // Only the abort task is SPONTANEOUS, and it is the only one open to both the responsible
        // and administrator workflow roles.
        taskAbort.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        taskAbort.setFormPanelBeanName("wizardAbortAssessmentFormPanel");
        taskAbort.setOrder(8);
        taskAbort.setRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONSIBLE_ROLE_NAME_WF, QLFBaseWorkflowProcess.ADMINISTRATOR_ROLE_NAME_WF));
        PROCESS_TASKS.add(taskAbort);
    }

    /**
     * Used only in onCreateTask, to start an assessment that is still SCHEDULED when one of its
     * answer tasks is created.
     */
    @Resource(name = "qlfInitiateAssessmentService")
    private InitiateAssessmentServiceImpl initiateAssessmentService;

    @Autowired
    @Qualifier("qlfAssessmentWorkflowObjectStateCalculator")
    private IWorkflowObjectStateCalculator<Assessment> calculator;

    /**
     * Declared as a plain Loader but cast to AssessmentLoader in onCreateTask, so the operator
     * injected for Assessment must be an AssessmentLoader or that cast fails.
     */
    @Operator(Assessment.class)
    private Loader assessmentLoader;
    
    public QLFAssessmentWorkflowProcess() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTaskInitiate() {
        return TASK_INITIATE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTaskExternalAnswers() {
        // The overrides map the generic external-answers step to the supplier task and the
        // internal-answers step to the purchaser task.
        return TASK_SUPPLIER_ANSWERS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTaskInternalAnswers() {
        return TASK_PURCHASER_ANSWERS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTaskRelease() {
        return TASK_RELEASE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTaskAbort() {
        return TASK_ABORT;
    }

    /**
     * Spawns the initiate step task and the abort task.
     */
    public void onStartProcessInternal(XWEProcessInstance processInstance) throws XWEStartProcessException {
        // The abort task is created before the initiate task, so a failure creating it means no
        // initiate task is created; either failure is wrapped in an XWEStartProcessException.
        try {
            createAbortTask(processInstance);
            createInitiateTask(processInstance);
        } catch (XWETaskActionException tae) {
            throw new XWEStartProcessException(new TranslatableLabel("onStartProcess exception"), tae);
        }
    }

    @Override
    public void onCreateTask(final XWETaskInstance taskInstance) throws XWETaskActionException {
        // The base handling runs first, before the assessment-specific steps below.
        super.onCreateTask(taskInstance);

        // For every task except initiate, the assessment is fetched and its master data loaded
        // before its status is read.
        if (!taskInstance.getTaskName().equals(getTaskInitiate())) {
            Assessment assessment = (Assessment) getWorkflowObject(taskInstance.getProcessInstance());
            ((AssessmentLoader) assessmentLoader).loadMasterData(assessment);
            // An answer task created while the assessment is still SCHEDULED starts the assessment
            // through the service and then sends that task's invitation. Example: with status
            // SCHEDULED, creating the supplier task calls onScheduledStart and then the external
            // invitation.
            if ((taskInstance.getTaskName().equals(getTaskExternalAnswers()) || taskInstance.getTaskName().equals(getTaskInternalAnswers()))
                    && assessment.getStatus().equals(InquiryStatus.SCHEDULED)) {
                initiateAssessmentService.onScheduledStart(assessment);
                sendInviteNotificationOnScheduledStart(assessment, taskInstance.getTaskName());
            }
        }

        // Deadline registration runs for both answer tasks whether or not the scheduled branch
        // above ran.
        if (taskInstance.getTaskName().equals(getTaskExternalAnswers())) {
            onCreateSupplierAnswers(taskInstance);
        } else if (taskInstance.getTaskName().equals(getTaskInternalAnswers())) {
            onCreatePurchaserAnswers(taskInstance);
        }
    }

    /**
     * Sends notifications on scheduled start.
     * @param assessment QLF assessment object.
     * @param taskName name of task.
     */
    private void sendInviteNotificationOnScheduledStart(Assessment assessment, String taskName) {
        // Task names other than the two answer tasks send nothing.
        if (taskName.equals(getTaskExternalAnswers())) {
            sendInviteForExternalUser(assessment, taskName);
        } else if (taskName.equals(getTaskInternalAnswers())) {
            sendInviteForInternalUser(assessment, taskName);
        }
    }

    /**
     * Sends notifications for external users.
     * @param assessment QLF assessment object.
     * @param taskName name of task.
     */
    private void sendInviteForExternalUser(Assessment assessment, String taskName) {
        // Inquiries the periodic template service reports as generated by renewal get a different
        // notification key from first-time invitations.
        if (periodicTemplateService.isInquiryGeneratedFromSeriaByRenewal(assessment)) {
            notificationService.notify("Assessment_answer_external_invitation_date_renewal", assessment, taskName);
        } else {
            notificationService.notify("Assessment_invitation_external", assessment, taskName);
        }
    }

    /**
     * Deadline events are registered only when a deadline exists and carries a date; otherwise the
     * purchaser task gets no deadline events.
     */
    private void onCreatePurchaserAnswers(final XWETaskInstance taskInstance) {
        ITaskDeadLine internalUserAnswerDeadline = getDeadLine(taskInstance.getProcessInstance(), getTaskInternalAnswers());
        if ((internalUserAnswerDeadline != null) && (internalUserAnswerDeadline.getDeadLine() != null)) {
            eventSubscriptionUtil.registerEventsForTask(getTaskInternalAnswers(), (IInquiry)getTaskObject(taskInstance),
                    internalUserAnswerDeadline.getDeadLine());
        }
    }

    /**
     * Same rule as for purchasers: with no deadline, or a deadline without a date, no events are
     * registered.
     */
    private void onCreateSupplierAnswers(final XWETaskInstance taskInstance) {
        ITaskDeadLine externalUserAnswerDeadline = getDeadLine(taskInstance.getProcessInstance(), getTaskExternalAnswers());
        if ((externalUserAnswerDeadline != null) && (externalUserAnswerDeadline.getDeadLine() != null)) {
            eventSubscriptionUtil.registerEventsForTask(getTaskExternalAnswers(), (IInquiry)getTaskObject(taskInstance),
                    externalUserAnswerDeadline.getDeadLine());
        }
    }

    /**
     * Called when a user completes a process task.
     * @param taskInstance the finished {@link XWETaskInstance}
     * @throws XWETaskActionException if anything goes wrong
     */
    @Override
    public void onFinishTask(final XWETaskInstance taskInstance) throws XWETaskActionException {
        super.onFinishTask(taskInstance);

        // Abort and the inherited edit and approval tasks match no branch here, so only the base
        // handling runs for them.
        if (taskInstance.getTaskName().equals(getTaskInitiate())) {
            onFinishDefine(taskInstance);
        } else if (taskInstance.getTaskName().equals(getTaskExternalAnswers())) {
            onFinishSupplierAnswers(taskInstance);
        } else if (taskInstance.getTaskName().equals(getTaskInternalAnswers())) {
            onFinishPurchaserAnswers(taskInstance);
        } else if (taskInstance.getTaskName().equals(getTaskRelease())) {
            onFinishRelease(taskInstance);
        }
    }

    private void onFinishDefine(XWETaskInstance taskInstance) throws XWETaskActionException {
        // Initiate's events are unregistered, manage-action tasks are created, and only then does
        // answering start.
        eventSubscriptionUtil.unRegisterEventsForTask(getTaskInitiate(), (IInquiry)getTaskObject(taskInstance));
        createManageActionTasks(taskInstance.getProcessInstance());
        startAnswers(taskInstance);
    }

    protected void onFinishSupplierAnswers(XWETaskInstance taskInstance) throws XWETaskActionException {
        Assessment assessment = (Assessment) getWorkflowObject(taskInstance.getProcessInstance());
        // Example routes: with suppliers and purchasers the flow is initiate, supplier, purchaser,
        // release; with suppliers only it is initiate, supplier, release.
        if (hasPurchasers(assessment)) {
            startPurchaserContributions(taskInstance.getProcessInstance());
        } else {
            startReleaseContributions(taskInstance.getProcessInstance());
        }
        // Supplier deadline events are removed after the next step has been started.
        eventSubscriptionUtil.unRegisterEventsForTask(getTaskExternalAnswers(), (IInquiry)getTaskObject(taskInstance));
    }

    private void onFinishPurchaserAnswers(XWETaskInstance taskInstance) throws XWETaskActionException {
        // Purchaser answers always lead to release, without checking participants.
        startReleaseContributions(taskInstance.getProcessInstance());
        eventSubscriptionUtil.unRegisterEventsForTask(getTaskInternalAnswers(), (IInquiry)getTaskObject(taskInstance));
    }

    @Override
    protected void onFinishRelease(XWETaskInstance taskInstance) throws XWETaskActionException {
        // Only a variable equal to the String "true" reopens answering; null or any other value
        // goes to the base release handling.
        Object reopen = getVariable(taskInstance, "Reopened");
        if ((reopen != null) && (reopen.equals("true"))) {
            reopenAnswers(taskInstance);
        } else {
            super.onFinishRelease(taskInstance);
        }
    }

    @Override
    protected void onFinishAbort(XWETaskInstance taskInstance) throws XWETaskActionException {
        IInquiry inquiry = (IInquiry) getTaskObject(taskInstance);
        // The process is ended first, then events for all four main tasks are unregistered, then
        // internal and external abort notices are sent with the task id as a string.
        xwePersister.endProcess(taskInstance.getProcessInstance());
        eventSubscriptionUtil.unRegisterEventsForTask(getTaskInitiate(), inquiry);
        eventSubscriptionUtil.unRegisterEventsForTask(getTaskExternalAnswers(), inquiry);
        eventSubscriptionUtil.unRegisterEventsForTask(getTaskInternalAnswers(), inquiry);
        eventSubscriptionUtil.unRegisterEventsForTask(getTaskRelease(), inquiry);
        notificationService.notify("Assessment_aborted_internal", (IInquiry) getWorkflowObject(taskInstance.getProcessInstance()), null, new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
        notificationService.notify("Assessment_aborted_external", (IInquiry) getWorkflowObject(taskInstance.getProcessInstance()), null, new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
    }

    /**
     * Total quality flow depends on which participants are involved in the assessment. In case there are external participants,
     * the first step will be external participants' contribution. If there are only internal participants, then the flow jumps
     * directly to the second step.
     * @param taskInstance the finished {@link XWETaskInstance}.
     */
    protected void startAnswers(XWETaskInstance taskInstance) {
        // With no suppliers and no purchasers, neither branch runs and no answer task is created.
        if (hasSuppliers((IAbstractInquiry) getWorkflowObject(taskInstance.getProcessInstance()))) {
            startSupplierContributions(taskInstance.getProcessInstance());
        } else if (hasPurchasers((IAbstractInquiry) getWorkflowObject(taskInstance.getProcessInstance()))) {
            startPurchaserContributions(taskInstance.getProcessInstance());
        }
    }

    /**
     * Creates the task related to the first step of the assessment.
     * @param processInstance instance of {@link XWEProcessInstance}
     */
    private void createInitiateTask(XWEProcessInstance processInstance) {
        // The task is built from the stored description for the initiate name and created
        // immediately.
        XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(getTaskInitiate()), processInstance);
        this.xwePersister.createTask(taskInstance, null);
    }

    private void reopenAnswers(XWETaskInstance taskInstance) {
        Assessment assessment = (Assessment) getWorkflowObject(taskInstance.getProcessInstance());
        // Unless "internalOnly" is the String "true", reopening restarts supplier answers; with
        // "true" it reopens only purchaser answers and marks the call as a reopen.
        Object internalOnly = getVariable(taskInstance, "internalOnly");
        if (!"true".equals(internalOnly)) {
            // A reopened supplier task still goes through createSupplierTasks, so an invitation is
            // also sent when the status is STARTED.
            startSupplierContributions(taskInstance.getProcessInstance());
            notificationService.notify("Assessment_reopened_external", assessment, null, new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
        } else {
            // Passing TRUE suppresses the usual internal invitation; the reopened-internal
            // notification below is sent in its place.
            startPurchaserContributions(taskInstance.getProcessInstance(), Boolean.TRUE);
            notificationService.notify("Assessment_reopened_internal", assessment, null, new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
        }
    }

    /**
     * Creates or schedules the supplier answers task.
     * @param processInstance instance of {@link XWEProcessInstance}.
     */
    protected void startSupplierContributions(XWEProcessInstance processInstance) {
        Assessment assessment = (Assessment) getWorkflowObject(processInstance);
        XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(getTaskExternalAnswers()), processInstance);
        // For a SCHEDULED assessment the task is scheduled at the planned start. The assert only
        // runs when assertions are enabled; without them, a null planned start fails at getTime.
        if (assessment.getStatus().equals(InquiryStatus.SCHEDULED)) {
            assert assessment.getPlannedStart() != null;
            // defensive coding, created temporary date to avoid modify
            // planned date.
            Date scheduledStartDate = new Date(assessment.getPlannedStart().getTime());
            xwePersister.scheduleTask(nextTaskInstance, scheduledStartDate, null);
        } else {
            // Any status other than SCHEDULED creates the supplier task immediately.
            createSupplierTasks(assessment, nextTaskInstance);
        }
    }

    private void createSupplierTasks(Assessment assessment, XWETaskInstance nextTaskInstance) {
        this.xwePersister.createTask(nextTaskInstance, null);
        // The invitation goes out only when the status is STARTED; for any other status the task
        // is created without one.
        if (assessment.getStatus().equals(InquiryStatus.STARTED)) {
            sendInviteForExternalUser(assessment, nextTaskInstance.getTaskName());
        }
    }

    /**
     * Creates or schedules the purchaser answers task.
     * @param processInstance instance of {@link XWEProcessInstance}.
     */
    protected void startPurchaserContributions(XWEProcessInstance processInstance) {
        // Ordinary starts pass FALSE, so createPurchaserTasks may send the internal invitation.
        startPurchaserContributions(processInstance, Boolean.FALSE);
    }

    private void startPurchaserContributions(XWEProcessInstance processInstance, Boolean isReopened) {
        Assessment assessment = (Assessment) getWorkflowObject(processInstance);
        XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(getTaskInternalAnswers()), processInstance);
        // Same scheduling rule as for suppliers: the task is scheduled on a copy of the planned
        // start so the assessment's own Date is left untouched.
        if (assessment.getStatus().equals(InquiryStatus.SCHEDULED)) {
            assert assessment.getPlannedStart() != null;
            final Date scheduledStartDate = new Date(assessment.getPlannedStart().getTime());
            xwePersister.scheduleTask(nextTaskInstance, scheduledStartDate, null);
        } else {
            createPurchaserTasks(assessment, nextTaskInstance, isReopened);
        }
    }

    private void createPurchaserTasks(Assessment assessment, XWETaskInstance nextTaskInstance, Boolean isReopened) {
        this.xwePersister.createTask(nextTaskInstance, null);
        // isReopened is unboxed here; the invitation is sent only on a first start with status
        // STARTED or IN_PROGRESS_INTERNAL.
        if (!isReopened && (assessment.getStatus().equals(InquiryStatus.STARTED) || assessment.getStatus().equals(InquiryStatus.IN_PROGRESS_INTERNAL))) {
            sendInviteForInternalUser(assessment, nextTaskInstance.getTaskName());
        }
    }

    @Override
    public Collection<XWETask> getAllWorkflowTasks() {
        // Returns the shared static set itself, so every caller sees the same nine tasks.
        return PROCESS_TASKS;
    }

    public String getWorkflowName() {
        // Fixed name reported for this workflow, independent of the task names.
        return "QLFSupplierAssessment";
    }

    public String chartResourcePropertyName() {
        // Returns the property key, not a resolved resource path.
        return CLASSPATH_XML_CONFIGURATION_RESOURCE;
    }

    public IWorkflowObjectStateCalculator<Assessment> getWorkflowObjectStateCalculator() {
        // Returns the calculator injected under the "qlfAssessmentWorkflowObjectStateCalculator"
        // qualifier.
        return calculator;
    }
}
