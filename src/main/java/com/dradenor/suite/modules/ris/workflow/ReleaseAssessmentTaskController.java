/*
 * Controls the release task, which is offered to the releaser role and has an optional due date.
 * On creation it computes a deadline only when the assessment defines a release-within period with
 * a duration. It registers the due-date events for that deadline, stores the deadline under this
 * task's name, and sends a ready-for-release notification. Finishing the task unregisters those
 * events.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.util.TimePeriodUtil;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.TaskDeadLineImpl;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.util.AssessmentUtil;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

public class ReleaseAssessmentTaskController extends AbstractTaskController {

	public static final String TASK_NAME = Tasks.Release_Assessment.getName();

	public static final String TASK_LABEL = "ris.task.release";

	/**
	 * The candidate role is the assessment participant role RELEASER, separate from the workflow
	 * role set just above it.
	 */
	public static XWETask getTask() {
		XWETask task = new XWETask(TASK_NAME, TASK_LABEL);
		task.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
		task.setFormPanelBeanName("risReleaseAssessmentFormPanel");
		task.setRoles(Sets.newHashSet(RELEASER_ROLE));

		task.setCandidateRoles(Sets
				.newHashSet((IParticipantRole) AssessmentParticipantRole.RELEASER));
		return task;
	}

	@Override
	public String getTaskName() {
		return TASK_NAME;
	}

	@Override
	public Set<String> getEventNames() {
		// The two due-date events this task registers in create and unregisters on finish.
		return Sets.newHashSet("Release_due_date_coming_up", "Release_due_date_overdue");
	}

	@Override
	public XWETask getTaskDescription() {
		return getTask();
	}

	@Override
	@SuppressWarnings("PMD")
	public void create(XWEProcessInstance processInstance) {
		// The base create runs first, so the task exists before its deadline, events and
		// notification are set up.
		super.create(processInstance);
		Assessment assessment = getWorkflowObject(processInstance);
		Date releaseDeadLine = null;

		if (isReleaseWithinDefined(assessment)) {
			// The deadline is the release-within period counted from today's midnight; the false
			// flag is passed to TimePeriodUtil as it stands.
			releaseDeadLine = TimePeriodUtil.convertToDate(
					AssessmentUtil.getReleaseWithin(assessment), DateUtil.getTodayMidnight(), false);
			registerEvents(assessment, releaseDeadLine);
		}

		// Called even when no period is defined, in which case a null deadline is stored for this
		// task.
		saveDeadLine(assessment, releaseDeadLine);
		sendNotification(assessment);
	}

	@Override
	public void onFinishTask(XWETaskInstance taskInstance) {
		super.onFinishTask(taskInstance);
		XWEProcessInstance processInstance = taskInstance.getProcessInstance();
		Assessment assessment = getWorkflowObject(processInstance);
		unregisterEvents(assessment);
	}

	private void sendNotification(Assessment assessment) {
		notificationService.notify("Assessment_ready_for_release", assessment);
	}

	private void saveDeadLine(Assessment assessment, Date releaseDeadLine) {
		Collection<ITaskDeadLine> deadLines = new ArrayList<>();
		// Holds a single entry, keyed by this task's name.
		deadLines.add(new TaskDeadLineImpl(TASK_NAME, releaseDeadLine));

		workflowFacadeService.saveDeadLines(assessment.toIdClassPair(), deadLines);
	}

	private boolean isReleaseWithinDefined(Assessment assessment) {
		// Both the period and its duration must be non-null; if either is missing, create skips
		// the deadline and the events.
		if ((AssessmentUtil.getReleaseWithin(assessment) != null)
				&& (AssessmentUtil.getReleaseWithin(assessment).getDuration() != null)) {
			return true;
		}
		return false;
	}

}
