/*
 * Describes reactivation as a spontaneous task for the responsible and administrator roles, shown
 * in its own form panel. It reports a release as required while the assessment is under review,
 * which the process uses to choose between reopening the indicator tasks and opening a release
 * task.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.operator.loader.IContributionLoader;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;
import com.dradenor.suite.xwe.obj.XWETask;

public class ReactivateAssessmentTaskController extends AbstractTaskController {

	public static final String TASK_NAME = Tasks.Reactivate_Assessment.getName();

	public static final String TASK_LABEL = "ris.task.reactivateAssessment";

	/**
	 * Builds a new description on each call; the process takes one copy of it during class
	 * initialization.
	 */
	public static XWETask getTask() {
		XWETask task = new XWETask(TASK_NAME, TASK_LABEL);
		task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
		task.setFormPanelBeanName("risReactivateAssessmentFormPanel");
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
	
	@Operator(Contribution.class)
	private IContributionLoader contributionLoader;

	@Override
	public boolean isReleaseRequired(Assessment assessment) {
		return AssessmentUtil.isUnderReview(assessment);
	}

}
