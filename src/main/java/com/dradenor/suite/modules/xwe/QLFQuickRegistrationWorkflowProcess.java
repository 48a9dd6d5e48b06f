/*
 * Defines the quick-registration workflow, which has no supplier answer step: initiate, release,
 * the inherited edit tasks and abort. Finishing initiate drops the initiate task's deadline events
 * and creates the release task without assigning any accounts. When the release task is created,
 * deadline events are registered for it if a deadline exists. Abort removes the events of both
 * tasks, ends the process and then notifies. The getters report no external or third-party answer
 * task and map internal answers onto the initiate task.
 */
package com.dradenor.suite.modules.xwe;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.WorkflowTaskIdentity;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.xwe.qlf.diagram.QLFQuickRegistrationWorkflowObjectStateCalculator;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class QLFQuickRegistrationWorkflowProcess extends QLFBaseRegistrationWorkflowProcess {
    public static final String TASK_QUICK_INITIATE = "Initiate_Quick_Registration";

    public static final String TASK_QUICK_RELEASE = "Release_Quick_Registration";

    public static final String TASK_QUICK_ABORT = "Abort_Quick_Registration";

    private static final String CLASSPATH_XML_CONFIGURATION_RESOURCE = "workflow.diagram.path.qlf.quick.registration";

    /**
     * Shared by all instances and returned by getAllWorkflowTasks, with orders 0, 3 to 6 and 7;
     * the same order values are used for the matching tasks in the invited workflow.
     */
    private static final Set<XWETask> QUICK_PROCESS_TASKS;

    static {

        QUICK_PROCESS_TASKS = new HashSet<>();

        XWETask initiateTask = new XWETask(TASK_QUICK_INITIATE, "qlf.task.initiate");
        initiateTask.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        initiateTask.setFormPanelBeanName("wizardInitiateRegistrationFormPanel");
        initiateTask.setOrder(0);
        initiateTask.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF));
        initiateTask.setCandidateRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME));

        QUICK_PROCESS_TASKS.add(initiateTask);

        XWETask taskRelease = new XWETask(TASK_QUICK_RELEASE, "qlf.task.clearing");
        taskRelease.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskRelease.setFormPanelBeanName("qlfWizardRegistrationClearingFormPanel");
        taskRelease.setOrder(3);
        taskRelease.setRoles(Sets.newHashSet(RELEASER_ROLE_NAME_WF));
        taskRelease.setCandidateRoles(Sets.newHashSet(RELEASER_ROLE_NAME));
        QUICK_PROCESS_TASKS.add(taskRelease);

        QUICK_PROCESS_TASKS.add(getEditParticipantsTask(4));

        QUICK_PROCESS_TASKS.add(getEditMasterDataTask(5));

        QUICK_PROCESS_TASKS.add(getEditTimelineTask(6));

        XWETask taskAbort = new XWETask(TASK_QUICK_ABORT, "taskName.QLF." + TASK_QUICK_ABORT);
        taskAbort.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        taskAbort.setFormPanelBeanName("wizardAbortRegistrationFormPanel");
        taskAbort.setOrder(7);
        taskAbort.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF, ADMINISTRATOR_ROLE_NAME_WF));

        QUICK_PROCESS_TASKS.add(taskAbort);
    }

    @Autowired
    private QLFQuickRegistrationWorkflowObjectStateCalculator calculator;

    @Override
    public void onCreateTask(XWETaskInstance taskInstance) throws XWETaskActionException {
        super.onCreateTask(taskInstance);

        // Only the release task gets deadline events here. Both the deadline object and its date
        // are null-checked, so a release without a deadline registers nothing.
        if (taskInstance.getTaskName().equals(getTaskRelease())) {
            ITaskDeadLine taskDeadLine = getDeadLine(taskInstance, getTaskRelease());
            if (taskDeadLine != null && taskDeadLine.getDeadLine() != null) {
                eventSubscriptionUtil.registerEventsForTask(getTaskRelease(), (IInquiry) getTaskObject(taskInstance),
                        taskDeadLine.getDeadLine());
            }
        }

    }

    @Override
    protected void onFinishInitiate(XWETaskInstance taskInstance) throws XWETaskActionException {
        super.onFinishInitiate(taskInstance);

        Registration registration = (Registration) getWorkflowObject(taskInstance.getProcessInstance());

        // The initiate task's events are removed before the release task is created.
        eventSubscriptionUtil.unRegisterEventsForTask(getTaskInitiate(), registration);

        XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(getTaskRelease()),
                taskInstance.getProcessInstance());
        // A null account collection is passed, so assigning the release task is left to
        // createTask's handling of null.
        xwePersister.createTask(nextTaskInstance, null);

    }

    @Override
    protected void onFinishAbort(XWETaskInstance taskInstance) throws XWETaskActionException {

        // The initiate and release tasks carry deadline events in this workflow, so the events of
        // both are removed on abort.
        eventSubscriptionUtil.unRegisterEventsForTask(getTaskInitiate(),
                (IInquiry) getTaskObject(taskInstance));
        eventSubscriptionUtil.unRegisterEventsForTask(getTaskRelease(),
                (IInquiry) getTaskObject(taskInstance));

        // Unlike the invited workflow's abort, this one ends the process before sending the abort
        // notification.
        xwePersister.endProcess(taskInstance.getProcessInstance());

        qlfNotificationService.notify("Registration_aborted",
                (Registration) getWorkflowObject(taskInstance.getProcessInstance()), null,new WorkflowTaskIdentity(String.valueOf(taskInstance.getId())));

    }

    @Override
    public String getTaskExternalAnswers() {
        // Returns null because this workflow has no external answer task.
        return null;
    }

    @Override
    public String getTaskThirdPartyAnswers() {
        return null;
    }

    @Override
    public String getTaskInternalAnswers() {
        // Returns the same name as getTaskInitiate, so the initiate step also serves as the
        // internal-answers step.
        return TASK_QUICK_INITIATE;
    }

    @Override
    public String getTaskRelease() {
        // No onFinishRelease override exists here, so finishing release runs the base class's
        // behaviour.
        return TASK_QUICK_RELEASE;
    }

    @Override
    public String getTaskAbort() {
        return TASK_QUICK_ABORT;
    }

    @Override
    public String getTaskInitiate() {
        return TASK_QUICK_INITIATE;
    }

    @Override
    public Collection<XWETask> getAllWorkflowTasks() {
        return QUICK_PROCESS_TASKS;
    }

    @Override
    public String getWorkflowName() {
        return "QuickRegistration";
    }

    public String chartResourcePropertyName() {
        return CLASSPATH_XML_CONFIGURATION_RESOURCE;
    }

    /**
     * Supplies the injected quick-registration state calculator.
     */
    public IWorkflowObjectStateCalculator<Registration> getWorkflowObjectStateCalculator() {
        return calculator;
    }
}
