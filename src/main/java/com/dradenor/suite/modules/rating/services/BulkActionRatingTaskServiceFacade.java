/*
 * Declares one entry point for bulk actions on ratings. It covers starting and scheduling
 * evaluation, assigning evaluators, releasing, evaluating and saving contributions, and
 * exchanging, reopening and managing evaluators and participants. Its evaluator assignment
 * overloads match those of BulkActionAddEvaluatorTaskService.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAExchangeActionDTO;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.AccountRuleWrapper;

import java.util.Collection;
import java.util.HashMap;

public interface BulkActionRatingTaskServiceFacade {

    void ratingStartEvaluation(Rating rating);

    void ratingScheduleEvaluation(Rating rating);

    void processAssignEvaluators(Rating rating, HashMap<IAbstractReference, CEVACriterionNode> accountMap);

    void processAssignEvaluators(Rating rating, Collection<AccountRuleWrapper> rules);

    void releaseRating(Rating rating);

    void evaluateRating(RatingContribution contribution);

    void saveEvaluateRating(RatingContribution contribution);

    void exchangeEvaluatorRating(final Rating rating, final BulkEVAExchangeActionDTO bulkEVAExchangeActionDTO);

    /**
     * Unlike exchangeEvaluatorRating, this variant also takes an existing evaluator contribution.
     */
    void exchangeExistedEvaluatorRating(final Rating rating, final BulkEVAExchangeActionDTO bulkEVAExchangeActionDTO, final RatingContribution evaluatorContribution);

    /**
     * The argument order differs from exchangeExistedEvaluatorRating: the contribution comes
     * before the DTO.
     */
    void reopenEvaluatorRating(final Rating rating, final RatingContribution evaluatorContribution, final BulkEVAExchangeActionDTO bulkEVAExchangeActionDTO);
    void editParticipantManageAction(final Rating rating);

}
