/*
 * Runs the release-evaluation workflow step for a rating without user interaction. It stores the
 * rating, selects the questionnaire slice and preloads the assign-evaluator data, then opens the
 * single start task. It then hands the inherited processFinish the rating's finished
 * contributions, wrapped the way the release subtab wraps them.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessInstance;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.BulkActionReleaseTaskService;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.task.ReleaseEvaluationTaskServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.task.WorkflowReopenWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Bulk action variant of the release evaluation task.
 */
public class BulkActionReleaseTaskServiceImpl extends ReleaseEvaluationTaskServiceImpl<Rating> implements
		BulkActionReleaseTaskService {
	/**
	 * Returned by getDomainObject and replaced on every processFinish call.
	 */
	private Rating rating;

	/**
	 * Cast to RatingLoaderImpl in loadRating, so the injected loader must be that type.
	 */
	@Operator(Rating.class)
	private Loader<Rating> ratingLoader;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void processFinish(final Rating rating) {
		// Stored first so getDomainObject returns this rating during the steps below.
		this.rating = rating;
		// preloading rating
		this.loadRating(rating);
		// Throws InappropriateUsageException unless exactly one task with this service's name
		// exists.
		openStartTask(rating);
		// Calls the inherited overload that takes the wrapper list.
		processFinish(getContributionWrapper(rating));
	}

	/**
	 * Keeps only FINISHED contributions of type RatingAbstractResponderContribution. For example,
	 * FINISHED, CREATED and a FINISHED contribution of another type give one wrapper.
	 */
	private List<EVAReleaseFinishSubTab.ContributionWrapper> getContributionWrapper(final Rating rating) {
		List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList = new ArrayList<EVAReleaseFinishSubTab.ContributionWrapper>();
		// Uses the inherited responder contribution service.
		Collection<IAbstractResponderContribution> responderContributionsForInquiry =  this.responderContributionService
				.getResponderContributionsForInquiry(rating);

		// A null or empty result gives an empty list.
		if (responderContributionsForInquiry == null || responderContributionsForInquiry.isEmpty()) {
			return wrapperList;
		}

		for (IAbstractResponderContribution contribution : responderContributionsForInquiry) {
			// enable only finished contributions
			if (contribution.getStatus() != ContributionStatus.FINISHED) {
				continue;
			}
			// Needed because the wrapper constructor takes only the rating-specific contribution
			// type.
			if (!(contribution instanceof RatingAbstractResponderContribution)) {
				continue;
			}

			EVAReleaseFinishSubTab.ContributionWrapper wrapper = new EVAReleaseFinishSubTab.ContributionWrapper((RatingAbstractResponderContribution) contribution);
			wrapperList.add(wrapper);
			
		}
		return wrapperList;
	}

	/**
	 * Opens the single start task of the rating's business process.
	 * 
	 * @param domainObject
	 */
	private void openStartTask(final Rating domainObject) {
		// Resolves the process instance from the rating's id/class pair and looks up tasks by this
		// service's task name.
		IWorkflowFacadeService workflowFacadeService = this.getWorkflowFacadeService();
		Preconditions.checkNotNull(workflowFacadeService);

		IBusinessProcessInstance bpi = workflowFacadeService.getBusinessProcessInstance(domainObject.toIdClassPair());
		Collection<IWorkflowTask> tasks = this.getWorkflowFacadeService().findWorkflowTasksByName(bpi,
				this.getTaskName());
		// Zero tasks and several tasks both throw.
		if (tasks.size() != 1) {
			throw new InappropriateUsageException(
					new TranslatableLabel("workflowException.firstTaskException"));
		}
		IWorkflowTask task = tasks.iterator().next();
		super.openTask(task, domainObject);
	}

	@Override
	public Rating getDomainObject() {
		return rating;
	}

	/**
	 * The bulk release supplies no reopen wrapper.
	 */
	@Override
	public WorkflowReopenWrapper getWorkflowReopenWrapper() {
		return null;
	}

	/**
	 * Preloads the rating data needed for the release.
	 * 
	 * @param loadRating
	 */
	private void loadRating(final Rating loadRating) {
		// Selects the questionnaire slice valid on the rating's creation date. The template and
		// its questionnaire pointer must be non-null here.
		loadRating.getEvaluationTemplate().getQuestionnairePointer().selectSliceOnDate(loadRating.getCreatedDate());
		((RatingLoaderImpl) ratingLoader).initializeEVAContributionAssignEvaluatorSubTab(loadRating);
	}

}
