/*
 * Drives the approval task of one approve step of an assessment. getApproveStep resolves the step
 * from a workflow variable of the current task. accept and decline both run the same finishing
 * routine and differ only in the Reopened value they write. Both public actions are marked
 * @Transactional, so their steps share one transaction.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.QLFTasks;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

import org.springframework.transaction.annotation.Transactional;

/**
 * Task service of an approve step of an assessment. The step is the one named by the task's
 * "stepId" variable; declining sets the task's "Reopened" variable to "true", which makes the
 * workflow abort the other open approve steps and send the assessment back to release.
 */
public class ApproveStepTaskService<A extends Assessment> extends QLFBaseMultiTaskService<A> {

	private static final String STEP_ID_VARIABLE = "stepId";

	private static final String REOPENED_VARIABLE = "Reopened";

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ApproveStepTaskService() {
		// The raw cast is needed because Assessment.class is a Class<Assessment>, not a Class<A>
		// for the type parameter.
		super((Class<A>) (Class) Assessment.class);
	}

	public ApproveStep getApproveStep() {
		Object stepId = getWorkflowFacadeService().getVariableValue(getWorkflowTask(), STEP_ID_VARIABLE);
		// The variable may be stored as any type. String.valueOf followed by Long.valueOf turns
		// either 42 or "42" into 42L, while a null or non-numeric value throws
		// NumberFormatException.
		return getDomainObject().getSpontaneousTemplate().getApproveStepById(Long.valueOf(String.valueOf(stepId)));
	}

	@Transactional
	public void accept() {
		finishApproveStep("false");
	}

	@Transactional
	public void decline() {
		finishApproveStep("true");
	}

	/**
	 * Stores the decision on the task, finishes it and records the resulting status of the
	 * assessment.
	 */
	private void finishApproveStep(String reopened) {
		// Written before finishTask, so the decision is already on the task when it completes.
		getWorkflowFacadeService().setVariableValue(getWorkflowTask(), REOPENED_VARIABLE, reopened);
		finishTask(getWorkflowTask(), getDomainObject().getTaskComment());
		// Runs after finishTask, so the status is derived from the workflow state after this step;
		// the assessment is then saved before listeners are notified.
		changeStatus();
		saveOrUpdate(getDomainObject());
		notifyStatusChanged();
	}

	@Override
	public String getTaskName() {
		return QLFTasks.getApproveStepTaskName();
	}
}
