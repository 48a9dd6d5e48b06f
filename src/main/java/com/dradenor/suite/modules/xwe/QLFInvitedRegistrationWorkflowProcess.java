/*
 * Defines the invited-registration workflow as a fixed set of task definitions plus the hooks the
 * base registration process calls when tasks are created or finished. Finishing initiation looks
 * up the anonymous account and then either schedules or creates the supplier answer task for it.
 * When that answer task is created, an invitation notification goes out, and a scheduled
 * registration also gets its scheduled start handled. Finishing release ends the process and
 * notifies according to the registration's status, while abort notifies, drops deadline events for
 * four tasks and ends the process. The task-name getters map the base class's generic steps onto
 * this workflow's constants.
 */
package com.dradenor.suite.modules.xwe;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.kernel.security.configuration.IAccountConfigurer;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.impl.ExternalAccountServiceImpl;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.services.impl.InitiateRegistrationServiceImpl;
import com.dradenor.suite.modules.xwe.qlf.diagram.QLFInvitedRegistrationWorkflowObjectStateCalculator;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class QLFInvitedRegistrationWorkflowProcess extends QLFBaseRegistrationWorkflowProcess {
    public static final String TASK_INVITED_INITIATE = "Initiate_Invited_Registration";

    public static final String TASK_INVITED_ANSWER = "Answer_Invited_Registration";

    public static final String TASK_INVITED_INTERNAL_ANSWERS = "Purchaser_Answers_Invited_Registration";

    public static final String TASK_INVITED_RELEASE = "Release_Invited_Registration";

    public static final String TASK_INVITED_ABORT = "Abort_Invited_Registration";

    private static final String CLASSPATH_XML_CONFIGURATION_RESOURCE = "workflow.diagram.path.qlf.invited.registration";

    /**
     * Built once in the static block and shared by every instance; getAllWorkflowTasks hands out
     * this same set. The eight entries carry order values 0 to 7, with the inherited edit tasks
     * taking 4 to 6.
     */
    private static final Set<XWETask> INVITED_PROCESS_TASKS;

    static {

        INVITED_PROCESS_TASKS = new HashSet<>();

        XWETask initiateTask = new XWETask(TASK_INVITED_INITIATE, "qlf.task.initiate");
        initiateTask.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        initiateTask.setFormPanelBeanName("wizardInitiateRegistrationFormPanel");
        initiateTask.setOrder(0);
        initiateTask.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF));
        initiateTask.setCandidateRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME));
        INVITED_PROCESS_TASKS.add(initiateTask);

        XWETask taskSupplierAnswers = new XWETask(TASK_INVITED_ANSWER, "qlf.task.answer");
        taskSupplierAnswers.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskSupplierAnswers.setFormPanelBeanName("qlfWizardAnswerRegistrationFormPanel");
        taskSupplierAnswers.setOrder(1);
        // Only the supplier answer task sets this flag among the tasks built here.
        taskSupplierAnswers.setHiddenInGridPanel(true);
        taskSupplierAnswers.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
        // The supplier task shares its workflow role with the purchaser task below, but its
        // candidate role is the external respondent role rather than the internal one.
        taskSupplierAnswers.setCandidateRoles(Sets.newHashSet(RESPONDENT_EXTERNAL_ROLE_NAME));
        INVITED_PROCESS_TASKS.add(taskSupplierAnswers);
        
        
        // Reuses the supplier task's label key, so both answer tasks show the same translated
        // name.
        XWETask taskPurchaserAnswers = new XWETask(TASK_INVITED_INTERNAL_ANSWERS, "qlf.task.answer");
        taskPurchaserAnswers.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskPurchaserAnswers.setFormPanelBeanName("qlfWizardPurchaserAnswerRegistrationFormPanel");
        taskPurchaserAnswers.setOrder(2);
        taskPurchaserAnswers.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
        taskPurchaserAnswers.setCandidateRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME));
        INVITED_PROCESS_TASKS.add(taskPurchaserAnswers);
        
        
        XWETask taskRelease = new XWETask(TASK_INVITED_RELEASE, "qlf.task.clearing");
        taskRelease.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskRelease.setFormPanelBeanName("qlfWizardRegistrationClearingFormPanel");
        taskRelease.setOrder(3);
        taskRelease.setRoles(Sets.newHashSet(RELEASER_ROLE_NAME_WF));
        taskRelease.setCandidateRoles(Sets.newHashSet(RELEASER_ROLE_NAME));
        INVITED_PROCESS_TASKS.add(taskRelease);

        INVITED_PROCESS_TASKS.add(getEditParticipantsTask(4));

        INVITED_PROCESS_TASKS.add(getEditMasterDataTask(5));

        INVITED_PROCESS_TASKS.add(getEditTimelineTask(6));

        // The label key is composed from the constant, giving
        // "taskName.QLF.Abort_Invited_Registration".
        XWETask taskAbort = new XWETask(TASK_INVITED_ABORT, "taskName.QLF." + TASK_INVITED_ABORT);
        taskAbort.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        taskAbort.setFormPanelBeanName("wizardAbortRegistrationFormPanel");
        taskAbort.setOrder(7);
        // Unlike the other tasks here, abort gets no candidate roles, and it is open to either the
        // responsible or the administrator workflow role.
        taskAbort.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF, ADMINISTRATOR_ROLE_NAME_WF));

        INVITED_PROCESS_TASKS.add(taskAbort);
    }

    /**
     * Used only in finishInitiation, to resolve the login from anonymousAccountConfigurer into the
     * account that receives the answer task.
     */
    @Autowired
    ExternalAccountServiceImpl accountService;

    @Autowired
    private QLFInvitedRegistrationWorkflowObjectStateCalculator calculator;
    @Autowired
    @Qualifier("qlfInitiateRegistrationService")
    InitiateRegistrationServiceImpl initiateRegistrationService;

    
    
    @Autowired
    @Qualifier("anonymousAccountConfigurer")
    private IAccountConfigurer anonymousAccountConfigurer;

    /**
     * The base behaviour runs first; the extra work applies only when the created task is the
     * external answer task.
     */
    @Override
    public void onCreateTask(XWETaskInstance taskInstance) throws XWETaskActionException {
        super.onCreateTask(taskInstance);
        if (taskInstance.getTaskName().equals(getTaskExternalAnswers())) {
            Registration registration = (Registration) getTaskObject(taskInstance);
            qlfNotificationService.notify("Invite_for_registration", registration);
            
            // The notification is sent before the status check, so a scheduled registration gets
            // both the invitation and onScheduledStart, in that order.
            if (registration.getStatus().equals(InquiryStatus.SCHEDULED)) {
                initiateRegistrationService.onScheduledStart(registration);
            }
             
        }
    }

    @Override
    protected void onFinishInitiate(XWETaskInstance taskInstance) throws XWETaskActionException {

        super.onFinishInitiate(taskInstance);

        XWEProcessInstance processInstance = taskInstance.getProcessInstance();
        finishInitiation(processInstance);

    }

    /**
     * Precondition: an account must exist for the anonymous configurer's user name. Otherwise
     * XWETaskActionException is thrown before any task is created or scheduled.
     */
    private void finishInitiation(XWEProcessInstance processInstance) {
        Registration registration = (Registration) getWorkflowObject(processInstance);

        Set<Account> accounts = new HashSet<Account>();
        // the external answer task is assigned to the anonymous account
        Account respondent = accountService.findByLogin(anonymousAccountConfigurer.getUserName());
        if (respondent == null) {
            throw new XWETaskActionException(new TranslatableLabel("anonymous.account.required"));
        }
        accounts.add(respondent);
        XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(getTaskExternalAnswers()),
                processInstance);

        // A SCHEDULED registration has the answer task scheduled for its planned start. The else
        // branch creates the task now and moves the deadline events from the initiate task to the
        // answer task, which the scheduled branch does not do.
        if (registration.getStatus().equals(InquiryStatus.SCHEDULED)) {
            // The assert is checked only when assertions are enabled; otherwise a null planned
            // start fails at getTime on the next line.
            assert registration.getPlannedStart() != null;
            
            
            // Builds a separate Date from the planned start's millisecond value, so later changes
            // to the registration's object do not change the value handed to the scheduler.
            Date scheduledStartDate = new Date(registration.getPlannedStart().getTime());
            xwePersister.scheduleTask(nextTaskInstance, scheduledStartDate, accounts);

            
            
        } else {
            xwePersister.createTask(nextTaskInstance, accounts);

            // The initiate task's deadline events are removed once it is done. Events for the
            // answer task are registered only when its deadline is set.
            eventSubscriptionUtil.unRegisterEventsForTask(getTaskInitiate(), registration);
            ITaskDeadLine externalAnswersDeadLine = getDeadLine(nextTaskInstance, getTaskExternalAnswers());

            if (externalAnswersDeadLine.getDeadLine() != null) {
                eventSubscriptionUtil.registerEventsForTask(getTaskExternalAnswers(), registration,
                        externalAnswersDeadLine.getDeadLine());
            }
        }
    }

    /**
     * The order of steps is fixed: the process is ended and the release events are removed before
     * the status is inspected. As a result, an unexpected status throws only after both of those
     * steps have run.
     */
    @Override
    protected void onFinishRelease(XWETaskInstance taskInstance) throws XWETaskActionException {

        Registration registration = (Registration) getWorkflowObject(taskInstance.getProcessInstance());

        xwePersister.endProcess(taskInstance.getProcessInstance());

        eventSubscriptionUtil.unRegisterEventsForTask(getTaskRelease(), registration);

        // RELEASED sends two internal notifications without a task identity, whereas DISCARDED
        // sends three that carry the finishing task's id.
        if (registration.getStatus().equals(InquiryStatus.RELEASED)) {
            qlfNotificationService.notify("Registration_accepted_internal", registration);
            qlfNotificationService.notify("Registration_accepted_internal_respondent", registration);
        } 
         else if (registration.getStatus().equals(InquiryStatus.DISCARDED)) {
        	
        	// The task id is passed as a string, so task id 42 becomes a WorkflowTaskIdentity of
        	// "42".
        	qlfNotificationService.notify("Registration_discarded_internal", registration,null,new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));
        	qlfNotificationService.notify("Registration_discarded_internal_respondent", registration,null,new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));        	
        	qlfNotificationService.notify("Registration_discarded_external", registration,null,new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));        	
        } 
        else {
        	throw new StateBusinessException(new TranslatableLabel("Incorrect Rgistration Status!"));
        }
    }

    /**
     * The abort notification is sent first. Deadline events for all four workflow tasks are then
     * removed by their constants, and the process is ended last.
     */
    @Override
    protected void onFinishAbort(XWETaskInstance taskInstance) throws XWETaskActionException {
        IInquiry inquiry = (IInquiry) getTaskObject(taskInstance);

        qlfNotificationService.notify("Registration_aborted",
                (Registration) getWorkflowObject(taskInstance.getProcessInstance()),null,new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));

        eventSubscriptionUtil.unRegisterEventsForTask(TASK_INVITED_INITIATE, inquiry);
        eventSubscriptionUtil.unRegisterEventsForTask(TASK_INVITED_RELEASE, inquiry);
        eventSubscriptionUtil.unRegisterEventsForTask(TASK_INVITED_INTERNAL_ANSWERS, inquiry);
        eventSubscriptionUtil.unRegisterEventsForTask(TASK_INVITED_ANSWER, inquiry);

        xwePersister.endProcess(taskInstance.getProcessInstance());

    }

    @Override
    public String getTaskExternalAnswers() {
        return TASK_INVITED_ANSWER;
    }

    /**
     * This workflow has no third-party answer step, so null is returned for it.
     */
    @Override
    public String getTaskThirdPartyAnswers() {
        return null;
    }

    @Override
    public String getTaskInternalAnswers() {
        // The purchaser answer task fills the base class's internal-answers role.
        return TASK_INVITED_INTERNAL_ANSWERS;
    }

    @Override
    public String getTaskRelease() {
        return TASK_INVITED_RELEASE;
    }

    @Override
    public String getTaskAbort() {
        return TASK_INVITED_ABORT;
    }

    @Override
    public String getTaskInitiate() {
        return TASK_INVITED_INITIATE;
    }

    @Override
    public Collection<XWETask> getAllWorkflowTasks() {
        return INVITED_PROCESS_TASKS;
    }

    @Override
    public String getWorkflowName() {
        return "InvitedRegistration";
    }

    /**
     * Returns the constant key string, not a resolved diagram path.
     */
    public String chartResourcePropertyName() {
        return CLASSPATH_XML_CONFIGURATION_RESOURCE;
    }

    /**
     * Supplies the injected invited-registration state calculator, typed for Registration objects.
     */
    public IWorkflowObjectStateCalculator<Registration> getWorkflowObjectStateCalculator() {
        return calculator;
    }
}
