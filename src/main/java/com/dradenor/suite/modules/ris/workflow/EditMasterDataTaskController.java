/*
 * Spontaneous task for editing an assessment's master data, open to the responsible and
 * administrator roles through the same form panel bean as the indicator and participant edits.
 * Like the indicator edit, it ties the release branch of the base finish handling to whether the
 * assessment is under review.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;
import com.dradenor.suite.xwe.obj.XWETask;

public class EditMasterDataTaskController extends AbstractTaskController {
    public static final String TASK_NAME = Tasks.Edit_Masterdata.getName();
    public static final String TASK_LABEL = "ris.task.editMasterdata";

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
