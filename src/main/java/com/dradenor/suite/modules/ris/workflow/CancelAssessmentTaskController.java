/*
 * Spontaneous task that cancels an assessment. It can be opened by the responsible and
 * administrator roles, and its form uses the cancel form panel bean. When the task finishes, it
 * first lets the base class handle its peer tasks, then ends the whole process and deletes all
 * scheduled events for the assessment.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.obj.XWETask;

public class CancelAssessmentTaskController extends AbstractTaskController {
    public static final String TASK_NAME = Tasks.Cancel_Assessment.getName();
    public static final String TASK_LABEL = "ris.task.cancel";

    @Override
    public String getTaskName() {
        return TASK_NAME;
    }

    /**
     * Builds a new description on each call. getTaskDescription delegates here, so every created
     * instance gets its own object.
     */
    public static XWETask getTask() {
        XWETask task = new XWETask(TASK_NAME, TASK_LABEL);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("risCancelAssessmentFormPanel");
        task.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE, AbstractTaskController.ADMINISTRATOR_ROLE));
        return task;
    }

    @Override
    public XWETask getTaskDescription() {
        return getTask();
    }

    @Override
    public void onFinishTask(XWETaskInstance taskInstance) {
        // Base handling goes first, so registered peer tasks are aborted or created while the
        // process is still running.
        super.onFinishTask(taskInstance);

        XWEProcessInstance processInstance = taskInstance.getProcessInstance();
        Assessment assessment = getWorkflowObject(processInstance);

        // Ends the process before the assessment's scheduled events are removed.
        xwePersister.endProcess(processInstance);
        eventRegistrationUtil.deleteAllEvents(assessment);
    }

}
