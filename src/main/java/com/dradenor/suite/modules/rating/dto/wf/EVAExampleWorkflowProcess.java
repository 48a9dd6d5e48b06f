/*
 * Defines the EVA example workflow as a process with a single task. A static block registers that
 * task, Initiate_3, with an optional due date, its wizard form panel, the initiator role and order
 * 0, into a set shared by every instance. Starting a process creates an instance of that task with
 * the current user as its only participant.
 */
package com.dradenor.suite.modules.rating.dto.wf;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingWorkflowRole;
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

public class EVAExampleWorkflowProcess extends AbstractXWEWorkflowProcess {

    /**
     * InitiateEvaluationTaskService compares definition identities with this value to find this
     * process.
     */
    public static final String EVA_EXAMPLE_WF = "evaExampleWF";

    /**
     * All workflow tasks.
     */
    private static final Set<XWETask> processTasks = new HashSet<XWETask>();

    static {
        // Initiate evaluation
        XWETask task;
        task = new XWETask("Initiate_3", "taskName.EVA.Initiate_3");
        task.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("dtoEvaluationInitateWizardFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(RatingWorkflowRole.INITIATOR.getId())));
        task.setOrder(0);
        processTasks.add(task);
    }

    public Collection<XWETask> getAllWorkflowTasks() {
        // Returns the static set itself, so every instance exposes the same task objects.
        return processTasks;
    }

    public String getWorkflowName() {
        return EVA_EXAMPLE_WF;
    }

    public void onStartProcessInternal(XWEProcessInstance processInstance) throws XWEStartProcessException {
        XWETaskInstance taskInstance;
        Set<Account> participants;
        try {
            taskInstance = new XWETaskInstance(getTaskDescription("Initiate_3"), processInstance);
            // The current user becomes the sole participant of the first task.
            participants = new HashSet<Account>(Arrays.asList(new Account[]{CurrentUser.get()}));
            xwePersister.createTask(taskInstance, participants);
        } catch (XWETaskActionException tae) {
            // A failure to create the task is rethrown as a start-process failure, with the
            // original exception kept as its cause.
            throw new XWEStartProcessException(new TranslatableLabel("onStartProcess exception"), tae);
        }
    }

}
