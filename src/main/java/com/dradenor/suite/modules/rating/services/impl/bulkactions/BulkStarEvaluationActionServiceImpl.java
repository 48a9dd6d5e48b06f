/*
 * Validates a bulk selection of ratings before their evaluations are started, then starts or
 * schedules each rating. validateInputObjects runs its checks in a fixed order: status, evaluator
 * assignment, initiator, releaser and task permission. The first check that fails throws
 * ValidationBusinessException, so the later checks do not run. processBulkObject then handles one
 * rating at a time. It reloads the rating by id, requires a supplier, applies the planned start
 * from the DTO and hands the rating to the facade to start now or to schedule.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAStartActionDTO;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.BulkActionRatingTaskServiceFacade;
import com.dradenor.suite.modules.rating.services.BulkActionStartEvaluationValidationTaskService;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class BulkStarEvaluationActionServiceImpl
		extends
		BaseBulkActionServiceImpl<Rating, BulkEVAStartActionDTO> {

	/**
	 * Used in two ways: to reload a rating by id, and, after a cast to RatingLoaderImpl, to fill
	 * in evaluator-assignment data. The cast throws ClassCastException unless the injected loader
	 * is that class.
	 */
	@Operator(Rating.class)
	private Loader<Rating> ratingLoader;

	/** Related Error message */
	private static final String ERROR_KEY = "bulk.start.action.selected.eva.validationError.status";
	/**
	 * Label key thrown when the current user is not the initiator of every selected rating.
	 */
	private static final String ROLE_ERROR_KEY = "bulk.start.action.selected.eva.validationError.initiator";
	/**
	 * Label key thrown when a rating has neither a releaser nor, in a workflow without a releaser
	 * role, an initiator.
	 */
	private static final String NO_RELEASER_ERROR_KEY = "bulk.start.action.selected.eva.validationError.noReleaser";

	private BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade;
	private BulkActionStartEvaluationValidationTaskService bulkActionStartEvaluationValidationTaskService;
	private WorkflowUtil workflowUtil;

	/**
	 * List of statuses a rating must have for the Start Bulk Evaluation Action
	 * to be allowed
	 */
	private List<InquiryStatus> CORRECT_STATUSES = Arrays.asList(
			InquiryStatus.CREATED, InquiryStatus.SCHEDULED);
	@Autowired
	private EvaParticipantsService evaParticipantsService;

	private BulkActionEvaluateUtilService bulkActionEvaluateUtilService;

	@Required
	public void setBulkActionRatingTaskServiceFacade(
			BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade) {
		this.bulkActionRatingTaskServiceFacade = bulkActionRatingTaskServiceFacade;
	}

	@Required
	public void setBulkActionStartEvaluationValidationTaskService(
			BulkActionStartEvaluationValidationTaskService bulkActionStartEvaluationValidationTaskService) {
		this.bulkActionStartEvaluationValidationTaskService = bulkActionStartEvaluationValidationTaskService;
	}

	@Required
	public void setWorkflowUtil(WorkflowUtil workflowUtil) {
		this.workflowUtil = workflowUtil;
	}

	@Required
	public void setBulkActionEvaluateUtilService(
			BulkActionEvaluateUtilService bulkActionEvaluateUtilService) {
		this.bulkActionEvaluateUtilService = bulkActionEvaluateUtilService;
	}

	/**
	 * Read by validateStatusRatings on every rating, so changing this list changes which statuses
	 * pass.
	 */
	public List<InquiryStatus> getCorrectRatingStatusList() {
		return CORRECT_STATUSES;
	}

	@Override
	@Transactional
	public void processBulkObject(Rating selectedRating, BulkEVAStartActionDTO bulkDTO) {
		// A null DTO ends the call quietly: nothing is loaded, started or thrown.
		if (null == bulkDTO) {
			return;
		}
		// the wizard's rating was loaded in an earlier request: the start works on the rating loaded in its transaction
		Rating bulkObject = ratingLoader.load(selectedRating.getId());

		if (bulkObject.getSupplier() == null) {
			throw new ValidationBusinessException(new TranslatableLabel(
					"exception.bulk.start.action.supplier.required"));
		}
		// The rating keeps its own planned start unless the DTO carries one.
		if (bulkDTO.getPlannedStart() != null) {
			bulkObject.setPlannedStart(bulkDTO.getPlannedStart());
		}
		// The DTO's schedule flag picks the path: false starts the evaluation at once, true
		// schedules it.
		if (!bulkDTO.isSchedule()) {
			bulkActionRatingTaskServiceFacade.ratingStartEvaluation(bulkObject);
		} else {
			bulkActionRatingTaskServiceFacade.ratingScheduleEvaluation(bulkObject);
		}
	}

	/**
	 * Returns true only when every check passes; an exception raised inside validateEvaluators or
	 * the permission check propagates unchanged.
	 */
	public boolean validateInputObjects(Set<Rating> domainObjects) {
		TranslatableLabel errorLabel = validateStatusRatings(domainObjects);
		if (errorLabel != null) {
			throw new ValidationBusinessException(errorLabel);
		}
		validateEvaluators(domainObjects);
		if (!validateInitiator(domainObjects)) {
			throw new ValidationBusinessException(new TranslatableLabel(ROLE_ERROR_KEY));
		}
		
		if (!validateReleaser(domainObjects)) {
			throw new ValidationBusinessException(new TranslatableLabel(NO_RELEASER_ERROR_KEY));
		}
		
		// The permission check runs last, after the cheaper checks above have passed.
		bulkActionEvaluateUtilService.checkParticipateTaskPermission(domainObjects, "Initiate_3");
		return true;
	}

	@Override
	public Set<Rating> prepareBulkObjects(BulkEVAStartActionDTO bulkDTO) {
		return super.prepareBulkObjects(bulkDTO);
	}

	private TranslatableLabel validateStatusRatings(Collection<Rating> ratingList) {
		// An empty selection yields no error label.
		if (ratingList.size() == 0) {
			return null;
		}

		for (Rating rating : ratingList) {
			boolean foundIncorrenct = false;
			// here we check that the current state of object is one of the
			// correct ones
			for (InquiryStatus validStatus : getCorrectRatingStatusList()) {
				// The flag becomes true if the status equals any allowed status. For example,
				// SCHEDULED matches on the second entry and passes, while COMPLETED or a null
				// status matches neither and the method returns ERROR_KEY.
				foundIncorrenct |= validStatus.equals(rating.getStatus());
			}
			if (!foundIncorrenct) {
				return new TranslatableLabel(ERROR_KEY);
			}
		}

		return null;
	}

	private void validateEvaluators(Collection<Rating> ratingList) {
		for (Rating rating : ratingList) {
			loadRating(rating);
			bulkActionStartEvaluationValidationTaskService.validateAssignEvaluators(rating);
		}
	}
	
	private boolean validateInitiator(Collection<Rating> ratingList) {
		boolean valid = true;

		for (Rating rating : ratingList) {
			// The &= operator does not short-circuit, so isCurrentUserInitiator is called for
			// every rating even after one fails. An empty selection gives true.
			valid &= evaParticipantsService.isCurrentUserInitiator(rating);
		}

		return valid;
	}

	private boolean validateReleaser(Collection<Rating> ratingList) {
		for (Rating rating : ratingList) {
			// Ratings that are null or have no evaluation template are skipped, so they can never
			// fail this check.
			if (rating == null || rating.getEvaluationTemplate() == null) {
				continue;
			}

			boolean hasReleaser;

			// When the workflow has a releaser role, the rating needs a first releaser account.
			// Otherwise an initiator account is enough. The first rating lacking one returns
			// false.
			if (workflowUtil.workflowHasReleaserRole(rating)) {
				hasReleaser = evaParticipantsService.findFirstReleaserAccount(rating) != null;
			} else {
				hasReleaser = evaParticipantsService.findInitiatorAccount(rating) != null;
			}

			if (!hasReleaser) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Fills the assign-evaluator sub-tab data in place, so validateAssignEvaluators works on
	 * initialized data.
	 */
	private void loadRating(Rating loadRating) {
		((RatingLoaderImpl) ratingLoader).initializeEVAContributionAssignEvaluatorSubTab(loadRating);
	}
}
