/*
 * Defines the spontaneous registration workflow on top of QLFBaseRegistrationWorkflowProcess. A
 * static block builds the task catalogue once from seven task definitions, ordered 0 to 6, and
 * getAllWorkflowTasks hands it back. The getter overrides tell the base class which catalogue name
 * fills each role: third-party answers and initiation have none. Starting a process creates the
 * abort, external answers and manage-action tasks. Hooks then react to finished tasks by notifying
 * or rescheduling. The injected calculator and the chart property name are exposed for the
 * workflow diagram.
 */
package com.dradenor.suite.modules.xwe;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.xwe.qlf.diagram.QLFRegistrationWorkflowObjectStateCalculator;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWEStartProcessException;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * QLF Spontaneous Registration workflow
 *
 * @see QLFBaseRegistrationWorkflowProcess
 */
@Configurable
public class QLFRegistrationWorkflowProcess extends QLFBaseRegistrationWorkflowProcess {
    /**
     * Task names are also used to build label keys, such as "taskName.QLF." plus the name, for the
     * answers and abort tasks.
     */
    public static final String TASK_ANSWERS = "Self_Registration";
    public static final String TASK_INTERNAL_ANSWERS = "Purchaser_Answers_Registration";
    public static final String TASK_RELEASE = "Spontaneous_Registration_Clearing";
    public static final String TASK_ABORT = "Abort_Registration";

    /**
     * Holds a property name, not a path; chartResourcePropertyName returns it unchanged.
     */
    private static final String CLASSPATH_XML_CONFIGURATION_RESOURCE = "workflow.diagram.path.qlf.registration";

    /**
     * Filled only in the static block below and returned as is by getAllWorkflowTasks.
     */
    private static final Set<XWETask> SPONTANEOUS_PROCESS_TASKS = new HashSet<XWETask>();
    @Autowired
    private QLFRegistrationWorkflowObjectStateCalculator calculator;

    static {
        // The braces after each constructor form a plain block that groups that task's setters.
        // The answers task is spontaneous, gets an empty role set and comes first in the order.
        final XWETask answers = new XWETask(TASK_ANSWERS, "taskName.QLF." + TASK_ANSWERS); {
            answers.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
            answers.setRoles(new HashSet<String>());
            answers.setFormPanelBeanName("qlfWizardSelfRegistrationFormPanel");
            answers.setOrder(0);
        }
        SPONTANEOUS_PROCESS_TASKS.add(answers);

        // Due date is optional; the workflow role and the candidate role both come from the
        // inherited respondent role constants.
        final XWETask taskInternalAnswers = new XWETask(TASK_INTERNAL_ANSWERS, "qlf.task.answer"); {
            taskInternalAnswers.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
            taskInternalAnswers.setFormPanelBeanName("qlfWizardPurchaserAnswerRegistrationFormPanel");
            taskInternalAnswers.setOrder(1);
            taskInternalAnswers.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
            taskInternalAnswers.setCandidateRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME));
        }
        SPONTANEOUS_PROCESS_TASKS.add(taskInternalAnswers);

        // The release task uses the releaser role pair in the same way, at order 2.
        final XWETask taskRelease = new XWETask(TASK_RELEASE, "qlf.task.clearing"); {
            taskRelease.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
            taskRelease.setFormPanelBeanName("qlfWizardRegistrationClearingFormPanel");
            taskRelease.setOrder(2);
            taskRelease.setRoles(Sets.newHashSet(RELEASER_ROLE_NAME_WF));
            taskRelease.setCandidateRoles(Sets.newHashSet(RELEASER_ROLE_NAME));
        }
        SPONTANEOUS_PROCESS_TASKS.add(taskRelease);

        // Passing 3, 4 and 5 to the base helpers keeps the order values contiguous between release
        // (2) and abort (6).
        SPONTANEOUS_PROCESS_TASKS.add(getEditParticipantsTask(3));
        SPONTANEOUS_PROCESS_TASKS.add(getEditMasterDataTask(4));
        SPONTANEOUS_PROCESS_TASKS.add(getEditTimelineTask(5));

        // Only the responsible and administrator workflow roles may run the abort task.
        final XWETask taskAbort = new XWETask(TASK_ABORT, "taskName.QLF." + TASK_ABORT); {
            taskAbort.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
            taskAbort.setOrder(6);
            taskAbort.setFormPanelBeanName("wizardAbortRegistrationFormPanel");
            taskAbort.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF, ADMINISTRATOR_ROLE_NAME_WF));
        }
        SPONTANEOUS_PROCESS_TASKS.add(taskAbort);
    }

    @Override
    public String getTaskExternalAnswers() {
        return TASK_ANSWERS;
    }

    /**
     * No third-party answers task is defined in this catalogue, so null is returned.
     */
    @Override
    public String getTaskThirdPartyAnswers() {
        return null;
    }

    @Override
    public String getTaskInternalAnswers() {
        return TASK_INTERNAL_ANSWERS;
    }

    @Override
    public String getTaskRelease() {
        return TASK_RELEASE;
    }

    @Override
    public String getTaskAbort() {
        return TASK_ABORT;
    }

    @Override
    public String getTaskInitiate() {
        return null;
    }

    /**
     * Kept empty, in line with getTaskInitiate returning null.
     */
    @Override
    protected void onFinishInitiate(XWETaskInstance task) throws XWETaskActionException {

    }

    @Override
    protected void onFinishExternalAnswers(XWETaskInstance task) throws XWETaskActionException {
        // Base handling runs first; then the Registration is loaded from the task's process and
        // the "Registration_finished_external" notification is sent.
        super.onFinishExternalAnswers(task);
        Registration registration = getWorkflowObject(task.getProcessInstance());

        qlfNotificationService.notify("Registration_finished_external", registration);
    }

    @Override
    protected void onFinishEditTimeline(final XWETaskInstance task) {
        super.onFinishEditTimeline(task);

        final XWEProcessInstance processInstance = task.getProcessInstance();
        // Events are rescheduled only while the external answers task is still active, so a
        // timeline edit moves its pending events.
        if (isActiveTask(processInstance, getTaskExternalAnswers())) {
            rescheduleEventsForTask(processInstance, getTaskExternalAnswers());
        }
    }

    @Override
    public void onStartProcessInternal(final XWEProcessInstance processInstance) throws XWEStartProcessException {
        // Tasks are created in this order: abort, external answers, then manage actions. Any
        // XWETaskActionException is wrapped into XWEStartProcessException so the start fails with
        // a labelled cause.
        try {
            createAbortTask(processInstance);
            createExternalAnswersTask(processInstance);
            createManageActionTasks(processInstance);
        } catch (final XWETaskActionException tae) {
            throw new XWEStartProcessException(new TranslatableLabel("onStartProcess exception"), tae);
        }
    }

    private void createExternalAnswersTask(final XWEProcessInstance processInstance) {
        // Built from the catalogue entry found by the external answers task name and bound to the
        // given process; createTask gets null as its second argument.
        final XWETaskInstance taskInstance = new XWETaskInstance(getTaskDescription(getTaskExternalAnswers()), processInstance);

        xwePersister.createTask(taskInstance, null);
    }

    @Override
    public Collection<XWETask> getAllWorkflowTasks() {
        return SPONTANEOUS_PROCESS_TASKS;
    }

    @Override
    public String getWorkflowName() {
        return "SpontaneousRegistration";
    }

    public String chartResourcePropertyName() {
        return CLASSPATH_XML_CONFIGURATION_RESOURCE;
    }

    /**
     * Returns the Spring-injected calculator field.
     */
    public IWorkflowObjectStateCalculator<Registration> getWorkflowObjectStateCalculator() {
        return calculator;
    }
}
