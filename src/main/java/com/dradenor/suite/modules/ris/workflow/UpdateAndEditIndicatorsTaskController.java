/*
 * Describes the update-and-edit-indicators task as a spontaneous task for the responsible and
 * administrator roles, using the shared assessment form panel. Its release requirement follows the
 * assessment's under-review state, which decides whether finishing it re-creates the task or opens
 * a release task and aborts the edit-indicators task.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;
import com.dradenor.suite.xwe.obj.XWETask;

public class UpdateAndEditIndicatorsTaskController extends AbstractTaskController {

	public static final String TASK_NAME = Tasks.Update_And_Edit_Indicators.getName();

	public static final String TASK_LABEL = "ris.task.updateAndEditIndicators";

	public static XWETask getTask() {
		XWETask task = new XWETask(TASK_NAME, TASK_LABEL);
		task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		task.setFormPanelBeanName("risAssessmentFormPanel");
		task.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE, ADMINISTRATOR_ROLE));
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
