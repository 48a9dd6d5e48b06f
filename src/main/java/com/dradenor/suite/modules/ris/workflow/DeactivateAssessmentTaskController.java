/*
 * Spontaneous task for deactivating an assessment, open to the responsible and administrator roles
 * through its own form panel bean. It adds nothing to the base flow, so on finish only the
 * unconditional sets and the release-not-required sets run.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.google.common.collect.Sets;
import com.dradenor.suite.xwe.obj.XWETask;

public class DeactivateAssessmentTaskController extends AbstractTaskController {
    public static final String TASK_NAME = Tasks.Deactivate_Assessment.getName();
    public static final String TASK_LABEL = "ris.task.deactivateAssessment";

    public static XWETask getTask() {
        // A fresh description is built each time; getTaskDescription returns it.
        XWETask task = new XWETask(TASK_NAME, TASK_LABEL);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("risDeactivateAssessmentFormPanel");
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
