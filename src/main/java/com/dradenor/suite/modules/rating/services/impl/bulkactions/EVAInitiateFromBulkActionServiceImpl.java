/*
 * Saves a rating created by a bulk action and starts its evaluation workflow in a single
 * transaction. saveAndStartProcess first stores the rating in an instance field. getDomainObject
 * and getDependentResponderContributions read that field, so they see the rating of the latest
 * call. The workflow process is started only when the rating has none yet, and its start task is
 * then started as well. For ratings based on an enhanced scorecard, input evaluations are then
 * assigned automatically, and a shortage of primary evaluations is logged instead of failing the
 * call.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.exception.business.NotEnoughPrimaryEvalutionsException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.EVAInitiateFromBulkActionService;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.task.InitiateEvaluationTaskServiceImpl;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class EVAInitiateFromBulkActionServiceImpl
		extends
		InitiateEvaluationTaskServiceImpl<Rating> implements EVAInitiateFromBulkActionService {

	/**
	 * Holds the rating of the most recent saveAndStartProcess call and is null before the first
	 * call. Each call replaces it.
	 */
	private Rating rating;

	 @Operator(Rating.class)
	 private Loader<Rating> ratingLoader;
	
	private BulkActionEvaluateUtilService bulkActionEvaluateUtilService;
	
	@Transactional
	@Override
	public void saveAndStartProcess(Rating domainObject) {

		// Set before any other step, because inherited logic reaches the rating through
		// getDomainObject.
		rating = domainObject;
		saveOrUpdate(domainObject);

		startBusinessProcess(domainObject);

		bulkActionEvaluateUtilService.checkParticipateTaskPermissionStrategy(rating, "Initiate_3");
		((RatingLoaderImpl) ratingLoader).initializeScorecard(domainObject);
		// Only enhanced-scorecard ratings get the scorecard template loaded and the automatic
		// assignment of primary evaluations.
		if (domainObject.isBasedOnEnhancedScorecard()) {
			((RatingLoaderImpl) ratingLoader).initializeScorecardTemplateForAssignPrimaryEvaluations(rating);
			
			try {
				processAssignInputEvaluationsAutomaticMode();
			} catch (NotEnoughPrimaryEvalutionsException notEnoughException) {
				Log.getLogger(EVAInitiateFromBulkActionServiceImpl.class).warn("Not enough primary evaluations during bulk creation", notEnoughException);
			}
		}

	}

	private void startBusinessProcess(Rating domainObject) {
		IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();

		// Preconditions.checkNotNull throws NullPointerException when the facade is missing,
		// before any workflow call is made.
		Preconditions.checkNotNull(workflowFacadeService);

		// Guards against starting a second process instance for a rating that already has one; in
		// that case no task is started either.
		if (workflowFacadeService.getBusinessProcessInstance(domainObject.toIdClassPair()) == null) {
			IBusinessProcessInstance bpi = workflowFacadeService.startWorkflowProcess(domainObject.toIdClassPair(), getBusinessProcessDefinition(domainObject), null);
			IWorkflowTask workflowTask = getWorkflowTaskForStart(workflowFacadeService.findWorkflowTasksByName(bpi, getTaskName()));

			// A start task must exist among the tasks found by the task name; if none is found,
			// NullPointerException is thrown here.
			Preconditions.checkNotNull(workflowTask);

			startTask(workflowTask);
		}

	}

	@Override
	public Rating getDomainObject() {
		return rating;
	}

	@Override
	public void saveTimeline(Rating domainObject, List<ITaskDeadLine> taskDueDates) {
		// The deadlines are stored against the rating's id and class pair, not against a task.
		getWorkflowFacadeService().saveDeadLines(domainObject.toIdClassPair(), taskDueDates);
	}
	
	@Override
	protected Collection<EVADependentContribution> getDependentResponderContributions() {
		return evaDependentContributionService.loadDependentContributions(getDomainObject());
	}

	@Required
	public void setBulkActionEvaluateUtilService(
			BulkActionEvaluateUtilService bulkActionEvaluateUtilService) {
		this.bulkActionEvaluateUtilService = bulkActionEvaluateUtilService;
	}


}
