/*
 * Aborts a rating from within its workflow task. processFinish records the rating's current
 * status, aborts the rating, excludes secondary contributions and any responder contributions that
 * are still open, cancels the approver contribution and deactivates the linked series. It then
 * writes the remaining process variables and finishes the task. The collaborating services are
 * injected through setters. The rating comes from the inherited task service through
 * getDomainObject(), and the workflowTask field is also inherited, so a task must be bound before
 * processFinish is called.
 */
package com.dradenor.suite.modules.rating.services.manageactions.impl;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractTaskService;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodicRatingTemplate;
import com.dradenor.suite.modules.rating.services.EvaApprovalService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.SeriesService;
import com.dradenor.suite.modules.rating.services.contribution.EVADependentContributionService;
import com.dradenor.suite.modules.rating.services.contribution.impl.RatingContributionServiceImpl;
import com.dradenor.suite.modules.rating.services.manageactions.AbortEvaluationTaskService;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;

public class AbortEvaluationTaskServiceImpl<R extends Rating> extends AbstractTaskService<R> implements
		AbortEvaluationTaskService<R> {

	private EvaluationService inquiryService;
	private EVADependentContributionService evaDependentContributionService;
	private RatingContributionServiceImpl ratingContributionService;
	private EvaApprovalService evaApprovalService;
	private SeriesService seriesService;

	/**
	 * Persists the contributions whose status abortNotFinishedContributions changes. No setter
	 * exists for it here; it is marked with Operator for the RatingAbstractResponderContribution
	 * type.
	 */
	@Operator(RatingAbstractResponderContribution.class)
	private Updator<RatingAbstractResponderContribution> responderContributionUpdator;

	/**
	 * Binds R to Rating for the plain subclass case. The double cast through Class<?> is needed
	 * because Class<Rating> cannot be cast straight to Class<R>.
	 */
	@SuppressWarnings("unchecked")
	protected AbortEvaluationTaskServiceImpl() {
		this((Class<R>) (Class<?>) Rating.class);
	}

	protected AbortEvaluationTaskServiceImpl(Class<R> domainObjectClass) {
		super(domainObjectClass);
	}

	/**
	 * The process definition is looked up at runtime from the rating's id/class pair rather than
	 * being fixed for this service.
	 */
	protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
		IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
		return workflowFacadeService.getRuntimeProcessDefinitionForObject(workflowObject.toIdClassPair());
	}

	@Override
	public String getTaskName() {
		return "abortStep";
	}

	@Override
	public void processFinish(String abortComment) {

		// store current status in <eRatingStatus> variable
		IWorkflowFacadeService workflowFacadeService = getWorkflowFacadeService();
		// The status is read before inquiryService.abort runs, so eRatingStatus holds the status
		// the rating had when this task began finishing, whatever the abort does to it.
		workflowFacadeService.setVariableValue(workflowTask, "eRatingStatus", getDomainObject().getStatus());

		// abort rating
		inquiryService.abort(getDomainObject());

		// exclude secondary contributions; the returned set of secondary ratings
		// is stored in the <ratingSet> variable
		String secondaryRatings = evaDependentContributionService.excludeSecondaryContribution(getDomainObject());

		// abort contributions
		abortNotFinishedContributions();

		// Runs after the responder contributions have been excluded, so all open work on the
		// rating is closed before the approver's part is cancelled.
		evaApprovalService.cancelApproverContribution(getDomainObject());

		// Only ratings that belong to a series touch the series service. The seria is unwrapped
		// before the cast to PeriodicRatingTemplate, so the cast applies to the unwrapped object
		// rather than to the reference getSeria() returns.
		if (getDomainObject().getSeria() != null) {
			seriesService.inactivateSeria((PeriodicRatingTemplate) DomainObjectUtil.unwrap(getDomainObject()
					.getSeria()), getDomainObject());
		}

		// set <ratingSet> variable
		workflowFacadeService.setVariableValue(workflowTask, "ratingSet", secondaryRatings);

		// set <isAbortEnable> process variable
		workflowFacadeService.setVariableValue(workflowTask, "isAbortEnable", true);

		// set <abortReason> process variable
		workflowFacadeService.setVariableValue(workflowTask, "abortReason", abortComment);

		// Finishing comes last, so every variable set above is already on the task, with the abort
		// comment passed along as the finishing comment.
		finishTask(workflowTask, abortComment);
	}

	/**
	 * Marks each open responder contribution of the rating as EXCLUDED and saves it one at a time
	 * through responderContributionUpdator.
	 */
	private void abortNotFinishedContributions() {
		Collection<IAbstractResponderContribution> ratingContributions = ratingContributionService
				.getNotFinishedResponderContributionsWithoutInitialization((IAbstractInquiry) getDomainObject());

		for (IAbstractResponderContribution abstractContribution : ratingContributions) {

			// Only RatingContribution and EVADependentContribution are handled. Every other
			// responder contribution type is left untouched.
			if (!((abstractContribution instanceof RatingContribution) || (abstractContribution instanceof EVADependentContribution))) {
				continue;
			}

			// Only CREATED or IN_PROGRESS contributions change. Contributions in any other status
			// keep it.
			if (abstractContribution.getStatus().equals(ContributionStatus.CREATED)
					|| abstractContribution.getStatus().equals(ContributionStatus.IN_PROGRESS)) {

				abstractContribution.setStatus(ContributionStatus.EXCLUDED);
				// Both accepted types are cast to RatingAbstractResponderContribution so the
				// updator can persist them.
				responderContributionUpdator.update((RatingAbstractResponderContribution) abstractContribution);
			}
		}

	}

	@Required
	public void setInquiryService(EvaluationService inquiryService) {
		this.inquiryService = inquiryService;
	}

	public void setEvaDependentContributionService(EVADependentContributionService evaDependentContributionService) {
		this.evaDependentContributionService = evaDependentContributionService;
	}

	@Required
	public void setRatingContributionService(RatingContributionServiceImpl ratingContributionService) {
		this.ratingContributionService = ratingContributionService;
	}

	@Required
	public void setEvaApprovalService(EvaApprovalService evaApprovalService) {
		this.evaApprovalService = evaApprovalService;
	}

	@Required
	public void setSeriesService(SeriesService seriesService) {
		this.seriesService = seriesService;
	}
}
