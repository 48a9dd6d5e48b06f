/*
 * Releases a batch of finished ratings. validateInputObjects first initializes the ratings through
 * the loader, then checks them in a fixed order: every status is FINISHED, the current user holds
 * the role the workflow requires, and the user has release task permission. The first failing
 * check throws a ValidationBusinessException with its translation key. Once validation passes,
 * processBulkObject releases each rating through the task facade.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAReleaseActionDTO;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.BulkActionRatingTaskServiceFacade;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;

import java.util.Collection;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class BulkReleaseEvaluationActionServiceImpl extends BaseBulkActionServiceImpl<Rating, BulkEVAReleaseActionDTO> {

    /**
     * Used by both status checks; ROLE_ERROR_KEY covers the releaser or initiator check.
     */
    private static final String ERROR_KEY = "bulk.start.action.selected.eva.validationError.notReleased.status";
    private static final String ROLE_ERROR_KEY = "bulk.start.action.selected.eva.validationError.initiator.releaser";
    private BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade;

    @Autowired
    private EvaParticipantsService evaParticipantsService;

    private WorkflowUtil workflowUtil;

    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;

    private BulkActionEvaluateUtilService bulkActionEvaluateUtilService;

    @Override
    public void processBulkObject(Rating bulkObject, BulkEVAReleaseActionDTO bulkDTO) {
        bulkActionRatingTaskServiceFacade.releaseRating(bulkObject);
    }

    public boolean validateInputObjects(Set<Rating> domainObjects) {
        ((RatingLoaderImpl) ratingLoader).initializeBulkRelease(domainObjects);
        TranslatableLabel errorLabel = validateStatusRatings(domainObjects);
        if (errorLabel != null) {
            throw new ValidationBusinessException(errorLabel);
        }
        if (!validateReadyForRelease(domainObjects)) {
            errorLabel = new TranslatableLabel(ERROR_KEY);
            throw new ValidationBusinessException(errorLabel);
        }

        if(!validateAccountRole(domainObjects)){
            errorLabel = new TranslatableLabel(ROLE_ERROR_KEY);
            throw new ValidationBusinessException(errorLabel);
        }

        // Reached only after the status and role checks all pass.
        bulkActionEvaluateUtilService.checkParticipateTaskPermission(domainObjects, "Release_3");

        return true;
    }

    /**
     * Returns null for an empty list or when every rating is FINISHED, else a label for the first
     * rating found in another status.
     */
    private TranslatableLabel validateStatusRatings(Collection<Rating> ratingList) {
        TranslatableLabel result = null;
        if (ratingList.size() == 0) {
            return null;
        }

        for (Rating rating : ratingList) {
            if (!rating.getStatus().equals(InquiryStatus.FINISHED)) {
                result = new TranslatableLabel(ERROR_KEY);
                break;
            }
        }
        return result;
    }

    /**
     * True for an empty list; false as soon as one rating is not FINISHED.
     */
    private boolean validateReadyForRelease(Collection<Rating> ratingList) {
        boolean result = true;
        for (Rating rating : ratingList) {
            if (!rating.getStatus().equals(InquiryStatus.FINISHED)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Stops at the first rating where the user lacks the required role; an empty list yields true.
     */
    private boolean validateAccountRole(Collection<Rating> ratingList) {
        boolean result = true;
        for (Rating rating : ratingList) {

            // Whether a releaser role exists is read from each rating's own workflow; with it the
            // user must be releaser, without it the initiator.
            boolean withReleaserFlag = workflowUtil.workflowHasReleaserRole(rating);

            // E.g. a workflow with a releaser role requires the user to be releaser, even if the
            // user is the initiator.
            boolean userPremissionResult = withReleaserFlag ? evaParticipantsService.isCurrentUserReleaser(rating) : evaParticipantsService.isCurrentUserInitiator(rating);
            result = userPremissionResult;
            if(!result){
                break;
            }
        }
        return result;
    }

    @Required
    public void setBulkActionRatingTaskServiceFacade(BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade) {
        this.bulkActionRatingTaskServiceFacade = bulkActionRatingTaskServiceFacade;
    }

    @Required
    public void setWorkflowUtil(WorkflowUtil workflowUtil) {
        this.workflowUtil = workflowUtil;
    }

    @Required
    public void setBulkActionEvaluateUtilService(BulkActionEvaluateUtilService bulkActionEvaluateUtilService) {
        this.bulkActionEvaluateUtilService = bulkActionEvaluateUtilService;

    }
}
