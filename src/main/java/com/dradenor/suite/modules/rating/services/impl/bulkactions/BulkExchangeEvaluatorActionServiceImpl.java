/*
 * Validates and runs a bulk exchange of the evaluator on a set of ratings. validateInputObjects
 * rejects the batch on the first rating with a status outside CORRECT_STATUSES or without task
 * permission, on a mix of internal and external evaluator modes, or on external ratings from
 * different suppliers. createData fills the DTO with a sample rating, its evaluator mode and the
 * distinct accounts that answered contributions. processBulkObject handles one rating: it either
 * exchanges outright or works from the contribution the new account already holds, reopening it
 * first when needed. The DTO's exclude list drives both isTheSameAccount and the reopen decision.
 */
package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.services.BaseBulkActionServiceImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeAccountActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeActionDTO;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContributionItem;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.BulkActionRatingTaskServiceFacade;
import com.dradenor.suite.modules.rating.services.contribution.RatingHumanResponderContributionService;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class BulkExchangeEvaluatorActionServiceImpl extends BaseBulkActionServiceImpl<Rating, BulkEVAExchangeActionDTO> {

    @Operator(Rating.class)
    private Loader<Rating> ratingLoader;
    private RatingHumanResponderContributionService responderContributionService;
    private BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade;
    private BulkActionEvaluateUtilService bulkActionEvaluateUtilService;

    private static final String ERROR_KEY = "bulk.exchange.action.selected.eva.validationError.status";
    private static final String ERROR_TYPE_KEY = "bulk.exchange.action.selected.eva.validationError.ratingType";
    private static final String ERROR_EXTERNAL_SUPPLIER_KEY = "bulk.exchange.action.selected.eva.validationError.external.suppliers";

    /**
     * Statuses a rating may have to pass validation; it is an instance field and is read only
     * through getCorrectRatingStatusList.
     */
    private List<InquiryStatus> CORRECT_STATUSES = Arrays.asList(InquiryStatus.SCHEDULED, InquiryStatus.IN_COORDINATION, InquiryStatus.STARTED, InquiryStatus.IN_PROGRESS, InquiryStatus.FINISHED);

    @Override public void processBulkObject(Rating inputObject, BulkEVAExchangeActionDTO bulkDTO) {

        // Looks up the contribution the incoming account already has on this rating, if any.
        RatingContribution findContribution = responderContributionService.findInquiryContributionForEvaluatorOfInquiry(bulkDTO.getNewAccount(), inputObject);

        // No existing contribution means the plain exchange is used and the scorecard is never
        // initialized.
        if (findContribution == null) {
            bulkActionRatingTaskServiceFacade.exchangeEvaluatorRating(inputObject, bulkDTO);
        } else {

            ((RatingLoaderImpl) ratingLoader).initializeScorecardAndReferences(inputObject);

            // A finished contribution may need reopening before the exchange, while an unfinished
            // one is exchanged as it is.
            if (findContribution.getStatus().equals(ContributionStatus.FINISHED)) {
                processFinishedAssignedContributor(inputObject, bulkDTO, findContribution);
            } else {
                processNotFinishedAssignedContributor(inputObject, bulkDTO, findContribution);
            }
        }
    }

    public List<InquiryStatus> getCorrectRatingStatusList() {
        return CORRECT_STATUSES;
    }

    /**
     * When the contribution's responder is on the exclude list, nothing is done for this rating.
     */
    private void processNotFinishedAssignedContributor(Rating inputObject, BulkEVAExchangeActionDTO bulkDTO, RatingContribution findContribution) {
        if (!isTheSameAccount(findContribution, bulkDTO)) {
            bulkActionRatingTaskServiceFacade.exchangeExistedEvaluatorRating(inputObject, bulkDTO, findContribution);
        }
    }

    /**
     * Reopens the finished contribution only if some excluded account holds items it lacks, then
     * always exchanges, unless its responder is itself excluded.
     */
    private void processFinishedAssignedContributor(Rating inputObject, BulkEVAExchangeActionDTO bulkDTO, RatingContribution findContribution) {

        if (!isTheSameAccount(findContribution, bulkDTO)) {

            // Starts true so that an empty exclude list still triggers a reopen.
            boolean isChangesFound = true;

            // excluded accounts are checked until one has items the new evaluator lacks
            for (BulkEVAExchangeAccountActionDTO bulkEVAExchangeAccountActionDTO : bulkDTO.getExcludeAccountList()) {
                // The loop stops at the first excluded account with missing items; with an empty
                // exclude list the flag stays true and the rating is always reopened.
                isChangesFound = isContributionHasNotAssignedContributionItem(bulkEVAExchangeAccountActionDTO.getAccount(), findContribution, inputObject);
                if (isChangesFound) {
                    break;
                }
            }

            // The flush writes the reopened state to the database so the exchange call below works
            // against it.
            if (isChangesFound) {
                bulkActionRatingTaskServiceFacade.reopenEvaluatorRating(inputObject, findContribution, bulkDTO);
                DAOImpl.createDAO(Rating.class).flush();
            }

            // Runs whether or not a reopen happened.
            bulkActionRatingTaskServiceFacade.exchangeExistedEvaluatorRating(inputObject, bulkDTO, findContribution);
        }
    }

    /**
     * Throws a ValidationBusinessException at the first failing rule and otherwise returns true; a
     * null set passes every check.
     */
    @Override public boolean validateInputObjects(Set<Rating> domainObjects) {

        int countExternal = 0;
        int countInternal = 0;

        if (domainObjects != null) {

            for (Rating rating : domainObjects) {

                InquiryStatus status = rating.getStatus();

                // Counts modes per rating so the mixed-mode rule below can be applied after the
                // loop.
                if (rating.getEvaluationTemplate().getType().isInternalEvaluatorsMode()) {
                    countInternal++;
                } else {
                    countExternal++;
                }

                // Despite its name, foundIncorrenct becomes true when the status matches an
                // accepted one, so false leads to the status error.
                boolean foundIncorrenct = false;

                for (InquiryStatus validStatus : getCorrectRatingStatusList()) {
                    if (validStatus.equals(status)) {
                        foundIncorrenct = true;
                    }
                }

                if (foundIncorrenct == false) {
                    throw new ValidationBusinessException(new TranslatableLabel(ERROR_KEY));
                } else {
                    // The permission check runs only for ratings whose status was accepted.
                    bulkActionEvaluateUtilService.checkParticipateTaskPermission(rating, "exchangeEvaluators");
                }
            }
        }

        // Both counts are plain ints, so the non-short-circuit & gives the same result as &&; for
        // example two internal and one external rating throw the type error.
        if (countInternal > 0 & countExternal > 0) {
            throw new ValidationBusinessException(new TranslatableLabel(ERROR_TYPE_KEY));
        }

        // Reached only when every rating is external, because a mix already threw above.
        if (domainObjects != null && countExternal > 0) {

            Supplier prevSupplier = null;

            // Each supplier is compared with the one before it; suppliers A, A, B throw at the
            // third rating.
            for (Rating rating : domainObjects) {
                Supplier supplier = rating.getSupplier();
                if (prevSupplier != null && !supplier.equals(prevSupplier)) {
                    throw new ValidationBusinessException(new TranslatableLabel(ERROR_EXTERNAL_SUPPLIER_KEY));
                }
                prevSupplier = supplier;
            }

        }

        return true;

    }

    /**
     * Fills the DTO used by the exchange dialog; with an empty set the rating and mode stay unset
     * and the account list is empty.
     */
    public void createData(Set<Rating> domainObjects, BulkEVAExchangeActionDTO bulkEVAExchangeActionDTO) {
        List<BulkEVAExchangeAccountActionDTO> bulkEVAExchangeAccountActionDTOList = new ArrayList<>();

        if (!domainObjects.isEmpty()) {
            // The set's iterator decides which rating serves as the sample, so the mode is taken
            // from one rating; validation has already ensured all share it.
            Rating rating = domainObjects.iterator().next();
            bulkEVAExchangeActionDTO.setInternalEvaluatorsMode(domainObjects.iterator().next().getEvaluationTemplate().getType().isInternalEvaluatorsMode());
            bulkEVAExchangeActionDTO.setRating(rating);
        }

        // Deduplicates responders across ratings while the list keeps first-seen order; responders
        // X, Y on one rating and Y, Z on another give X, Y, Z.
        Set<Account> foundAccounts = new HashSet<>();
        for (Rating rating : domainObjects) {

            Collection<RatingContribution> ratingContributionList = responderContributionService.getResponderContributionsForExchangeEvaluators(rating);

            for (RatingContribution ratingContribution : ratingContributionList) {

                Account responded = ratingContribution.getRespondedBy();

                if (!foundAccounts.contains(responded)) {
                    BulkEVAExchangeAccountActionDTO bulkEVAExchangeAccountActionDTO = new BulkEVAExchangeAccountActionDTO(responded);
                    bulkEVAExchangeAccountActionDTOList.add(bulkEVAExchangeAccountActionDTO);
                }

                foundAccounts.add(responded);

            }

        }

        bulkEVAExchangeActionDTO.setExchangeAccountList(bulkEVAExchangeAccountActionDTOList);
    }

    @Required public void setBulkActionRatingTaskServiceFacade(BulkActionRatingTaskServiceFacade bulkActionRatingTaskServiceFacade) {
        this.bulkActionRatingTaskServiceFacade = bulkActionRatingTaskServiceFacade;
    }

    @Required public void setResponderContributionService(RatingHumanResponderContributionService responderContributionService) {
        this.responderContributionService = responderContributionService;
    }

    @Required public void setBulkActionEvaluateUtilService(BulkActionEvaluateUtilService bulkActionEvaluateUtilService) {
        this.bulkActionEvaluateUtilService = bulkActionEvaluateUtilService;
    }

    /**
     * True when the contribution's responder equals the account of any exclude list entry,
     * stopping at the first match.
     */
    private boolean isTheSameAccount(RatingContribution findContribution, BulkEVAExchangeActionDTO bulkDTO) {

        boolean isTheSame = false;

        for (BulkEVAExchangeAccountActionDTO excludedAccountDTO : bulkDTO.getExcludeAccountList()) {

            if (findContribution.getRespondedBy().equals(excludedAccountDTO.getAccount())) {
                isTheSame = true;
                break;
            }

        }

        return isTheSame;
    }

    /**
     * True when the excluded account's contribution has an item whose reference has no matching
     * item on findContribution; false when that account has no contribution or every reference is
     * covered.
     */
    @Transactional(readOnly = true)
    private boolean isContributionHasNotAssignedContributionItem(Account excludeAccount, RatingContribution findContribution, Rating inputObject) {

        RatingContribution exlcludedContributions = responderContributionService.findInquiryContributionForEvaluatorOfInquiry(excludeAccount, inputObject);

        boolean isNewFound = false;

        if (exlcludedContributions != null) {

            // One DAO is reused for every item query in the loop.
            DAO dao = DAOImpl.createDAO(findContribution.getClass());

            for (IContributionItem excludeItem : exlcludedContributions.getContributionItems()) {

                DetachedCriteria criteria = DetachedCriteria.forClass(RatingContributionItem.class);
                // Matches on both reference and contribution; excluded items R1 and R2 against a
                // contribution holding only R1 give an empty result for R2 and return true.
                criteria.add(Restrictions.eq("reference", excludeItem.getReference()));
                criteria.add(Restrictions.eq("contribution", findContribution));
                // Issues one query per excluded item until the first missing reference is found.
                List result = dao.findByCriteria(criteria);

                if (result.size() == 0) {
                    isNewFound = true;
                    break;
                }

            }
        }

        return isNewFound;

    }

}
