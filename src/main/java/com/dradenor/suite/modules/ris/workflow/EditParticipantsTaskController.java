/*
 * Spontaneous task for editing an assessment's participants, open to the responsible and
 * administrator roles through the shared assessment form panel bean. It keeps the base release
 * check, which returns false, so finishing it never runs the release-required peer sets.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.google.common.collect.Sets;
import com.dradenor.suite.xwe.obj.XWETask;

public class EditParticipantsTaskController extends AbstractTaskController {
    public static final String TASK_NAME = Tasks.Edit_Participants.getName();
    public static final String TASK_LABEL = "ris.task.editParticipants";

    public static XWETask getTask() {
        XWETask task = new XWETask(TASK_NAME, TASK_LABEL);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("risAssessmentFormPanel");
        task.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE, AbstractTaskController.ADMINISTRATOR_ROLE));
        return task;
    }

    @Override
    public String getTaskName() {
        return TASK_NAME;
    }

    @Override
    public XWETask getTaskDescription() {
        return getTask();
    }

}
