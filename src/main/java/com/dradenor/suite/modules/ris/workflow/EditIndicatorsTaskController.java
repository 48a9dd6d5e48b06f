/*
 * Spontaneous task for editing an assessment's indicators, open to the responsible and
 * administrator roles through the shared assessment form panel bean. It overrides the release
 * check, so finishing it triggers the release-required peer sets while the assessment is under
 * review, and the release-not-required set otherwise.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;
import com.dradenor.suite.xwe.obj.XWETask;

public class EditIndicatorsTaskController extends AbstractTaskController {
    public static final String TASK_NAME = Tasks.Edit_Indicators.getName();
    public static final String TASK_LABEL = "ris.task.editIndicators";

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

    @Override
    public boolean isReleaseRequired(Assessment assessment) {
        return AssessmentUtil.isUnderReview(assessment);
    }

}
