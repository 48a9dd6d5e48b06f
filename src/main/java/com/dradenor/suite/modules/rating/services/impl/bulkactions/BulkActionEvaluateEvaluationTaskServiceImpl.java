package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.services.BulkActionEvaluateEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.impl.task.EvaluateEvaluationTaskServiceImpl;

import java.util.Collection;

/**
 * Bulk Action implementation of the evaluation task service which finishes or
 * draft-saves the evaluation task belonging to a given rating contribution.
 */
public class BulkActionEvaluateEvaluationTaskServiceImpl extends
		EvaluateEvaluationTaskServiceImpl implements
		BulkActionEvaluateEvaluationTaskService {

	/**
	 * Set on each call and read by getDomainObject, so one instance must not process two
	 * contributions at once.
	 */
	private RatingContribution ratingContribution;

	@Override
	public void processFinish(RatingContribution ratingContribution) {
		this.ratingContribution = ratingContribution;
		// find the corresponding work-flow task
		IWorkflowTask task = findWorkflowTask();
		// assign task to the domain object
		super.openTask(task, getDomainObject());
		// initialize posted data at the WF task state.
		super.initData();
		// call original implementation.
		super.processFinish();
	}

	/**
	 * Unlike processFinish, this path calls initData before openTask and closes the task after the
	 * draft save.
	 */
	@Override
	public void processApplyChanges(RatingContribution ratingContribution) {
		this.ratingContribution = ratingContribution;
		// find the corresponding work-flow task
		IWorkflowTask task = findWorkflowTask();
		// initialize posted data at the WF task state.
		super.initData();
		// assign task to the domain object
		super.openTask(task, getDomainObject());

		// call original implementation.
		super.draftSave();

		// The task is closed explicitly because draftSave leaves it open, while the finish path
		// leaves closing to processFinish.
		super.closeTask();
	}

	/**
	 * Finds the single workflow task with this service's task name that
	 * belongs to the current user within the contribution's inquiry process.
	 * 
	 * @return the found task
	 */
	private IWorkflowTask findWorkflowTask() {
		IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
		// Fails fast with a NullPointerException if no workflow facade is available, before the
		// lookup below uses it.
		Preconditions.checkNotNull(workflowFacadeService);

		IBusinessProcessInstance bpi = workflowFacadeService
				.getBusinessProcessInstance(ratingContribution.getInquiry()
						.toIdClassPair());
		Collection<IWorkflowTask> tasks = getWorkflowFacadeService()
				.findWorkflowTasksByNameAndUser(bpi, getTaskName(),
						CurrentUser.get());
		// Zero matches and more than one match are both rejected, so the task used below is never
		// ambiguous.
		if (!(tasks.size() == 1)) {
			throw new InappropriateUsageException(new TranslatableLabel(
					"workflowException.firstTaskException"));
		}
		IWorkflowTask task = tasks.iterator().next();
		return task;
	}

	@Override
	public RatingContribution getDomainObject() {
		return ratingContribution;
	}

}
