/*
 * Abstract facade that maps each bulk rating action onto a dedicated task service and calls its
 * matching processing method. Release uses one injected service. Every other action gets its
 * service from an abstract create method that subclasses implement, called once per facade call.
 * Whether each call returns a fresh instance is up to the subclass; the exchange, release and
 * reopen services keep the rating in a field.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeActionDTO;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.services.BulkActionAddEvaluatorTaskService;
import com.dradenor.suite.modules.rating.services.BulkActionEvaluateEvaluationTaskService;
import com.dradenor.suite.modules.rating.services.BulkActionRatingTaskServiceFacade;
import com.dradenor.suite.modules.rating.services.BulkActionReleaseTaskService;
import com.dradenor.suite.modules.rating.services.BulkActionStartEvaluationTaskService;

import java.util.Collection;
import java.util.HashMap;

public abstract class BulkActionRatingTaskServiceFacadeImpl implements BulkActionRatingTaskServiceFacade {

	/**
	 * Must be set before releaseRating is called.
	 */
	private BulkActionReleaseTaskService bulkActionReleaseTaskService;

	/**
	 * Subclasses decide how these services are built; each facade method below calls its factory
	 * once per invocation.
	 */
	public abstract BulkActionAddEvaluatorTaskService createBulkActionAddEvaluatorTaskService();

	public abstract BulkActionStartEvaluationTaskService createBulkActionStartEvaluationTaskService();

	public abstract BulkActionEvaluateEvaluationTaskService createBulkActionEvaluateEvaluationTaskService();

	public abstract BulkActionExchangeEvaluatorTaskServiceImpl createBulkExchangeEvaluatorTaskService();

	public abstract BulkActionReopenEvaluatorTaskServiceImpl createBulkActionReopenEvaluatorTaskService();

	public abstract BulkActionEvaEditParticipantTaskServiceImpl createEditParticipantsTaskService();
	
	/**
	 * @param bulkActionReleaseTaskService
	 *            the bulkActionReleaseTaskService to set
	 */
	public void setBulkActionReleaseTaskService(final BulkActionReleaseTaskService bulkActionReleaseTaskService) {
		this.bulkActionReleaseTaskService = bulkActionReleaseTaskService;
	}

	/**
	 * Starts the evaluation of the rating immediately.
	 * 
	 * @param rating
	 *            Rating domain object
	 */

	@Override
	public void ratingStartEvaluation(Rating rating) {
		// Clearing the planned start is what separates this from ratingScheduleEvaluation, which
		// uses the same start service but requires the date.
		rating.setPlannedStart(null);
		createBulkActionStartEvaluationTaskService().processFinish(rating);
	}

	/**
	 * Schedules the evaluation of the rating; the planned start must be set.
	 * 
	 * @param rating
	 *            Rating domain object
	 */
	@Override
	public void ratingScheduleEvaluation(Rating rating) {

		// only for sched eva
		Preconditions.checkArgument(rating.getPlannedStart() != null);
		// Preconditions.checkArgument throws IllegalArgumentException when no planned start is
		// set, before any service is created.
		createBulkActionStartEvaluationTaskService().processFinish(rating);
	}

	/**
	 * Forwards a map keyed by criterion reference. The overload below forwards a collection of
	 * AccountRuleWrapper instead.
	 */
	@Override
	public void processAssignEvaluators(Rating rating, HashMap<IAbstractReference, CEVACriterionNode> wrapperList) {
		createBulkActionAddEvaluatorTaskService().processAssignEvaluators(rating, wrapperList);
	}

	@Override
	public void processAssignEvaluators(Rating rating, Collection<AccountRuleWrapper> wrapperList) {
		createBulkActionAddEvaluatorTaskService().processAssignEvaluators(rating, wrapperList);
	}

	@Override
	public void releaseRating(Rating rating) {
		// The only action that reuses one injected service instead of calling a factory.
		bulkActionReleaseTaskService.processFinish(rating);
	}
	
	@Override
	public void evaluateRating(RatingContribution ratingContribution) {
		// Finishes the evaluation; saveEvaluateRating below only applies changes through the same
		// kind of service.
		createBulkActionEvaluateEvaluationTaskService().processFinish(ratingContribution);
	}
	
	@Override
	public void saveEvaluateRating(RatingContribution ratingContribution) {
		createBulkActionEvaluateEvaluationTaskService().processApplyChanges(ratingContribution);
	}

	@Override
	public void exchangeEvaluatorRating(Rating rating, BulkEVAExchangeActionDTO bulkDTO) {
		// Finishes the exchange for each excluded account.
		createBulkExchangeEvaluatorTaskService().processFinish(rating, bulkDTO);
	}

	@Override
	public void exchangeExistedEvaluatorRating(Rating rating, BulkEVAExchangeActionDTO bulkDTO, RatingContribution findContribution) {
		// Moves the excluded contributions' items into the given existing contribution instead.
		createBulkExchangeEvaluatorTaskService().processFinishExistedContribution(rating, bulkDTO, findContribution);
	}

	@Override
	public void reopenEvaluatorRating(Rating rating,
			RatingContribution findContribution, BulkEVAExchangeActionDTO bulkDTO) {		
		// The argument order is passed through unchanged: contribution before DTO.
		createBulkActionReopenEvaluatorTaskService().processFinish(rating, findContribution, bulkDTO);
	}

    @Override
    public void editParticipantManageAction(Rating rating) {
        // Delegates to the edit-participants service.
        createEditParticipantsTaskService().processFinish(rating);
    }

}
