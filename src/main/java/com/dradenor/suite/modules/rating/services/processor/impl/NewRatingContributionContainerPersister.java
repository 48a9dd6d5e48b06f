/*
 * Writes the edits recorded in a NewRatingContributionContainer back to the inquiry's stored
 * contributions inside one transaction. The not-applicable and hard-fact handlers are applied
 * first, then each evaluator handler and each coordinator handler. A handler whose state is
 * UNCHANGED is skipped, so its contribution is neither fetched nor saved. applyChanges turns a
 * handler's removed, modified and new question sets into item edits, then saves the contribution
 * through the base class, and the returned operation is reported per account.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

public class NewRatingContributionContainerPersister extends BaseRatingContributionContainerPersister {

    public NewRatingContributionContainerPersister() {
        super();
    }

    /**
     * Returns one result per changed evaluator or coordinator account; changes to the
     * not-applicable and hard-fact contributions are saved but produce no result, so an empty list
     * can still mean those two were written.
     */
    @Override
    @Transactional
    public Collection<UpdateHumanContributionResult> persist(NewRatingContributionContainer ratingContributionContainer) {

        IAbstractInquiry inquiry = ratingContributionContainer.getInquiry();
        Collection<UpdateHumanContributionResult> updateEvaluatorResults;

        // process NA CONTRIBUTION
        ContributionHandler naContributionHandler = ratingContributionContainer.getNaContributionHandler();
        // A changed handler causes the inquiry's not-applicable contribution to be fetched through
        // an inherited lookup before its edits are applied; the same pattern follows for hard
        // facts and for each account.
        if (!ContributionHandler.ContributionHandlerState.UNCHANGED.equals(naContributionHandler.getState())) {
            NARatingResponderContribution naRatingResponderContribution = getNaRatingResponderContribution(inquiry);
            applyChanges(naRatingResponderContribution, naContributionHandler);
        }

        // process HARD FACT
        ContributionHandler hftContributionHandler = ratingContributionContainer.getHftContributionHandler();
        if (!ContributionHandler.ContributionHandlerState.UNCHANGED.equals(hftContributionHandler.getState())) {
            HardfactResponderContribution hardfactResponderContribution = getHardfactResponderContribution(inquiry);
            applyChanges(hardfactResponderContribution, hftContributionHandler);
        }

        // process EVALUATOR CONTRIBUTIONS
        updateEvaluatorResults = new ArrayList<UpdateHumanContributionResult>();

        for (Map.Entry<Account, ContributionHandler> entry : ratingContributionContainer.getEvaluatorContributions().entrySet()) {
            ContributionHandler contributionHandler = entry.getValue();
            if (!ContributionHandler.ContributionHandlerState.UNCHANGED.equals(contributionHandler.getState())) {
                Account account = entry.getKey();
                RatingContribution ratingContribution = getRatingContribution(inquiry, account);
                ContributionOperation contributionOperation = applyChanges(ratingContribution, contributionHandler);
                // Evaluator results use the constructor without a role, while coordinator results
                // below carry EvaRatingParticipantRole.COORDINATOR, so both kinds share one list
                // and stay distinguishable.
                UpdateHumanContributionResult result = new UpdateHumanContributionResult(account, contributionOperation);
                updateEvaluatorResults.add(result);
            }
        }

        // process COORDINATOR CONTRIBUTIONS
        for (Map.Entry<Account, ContributionHandler> entry : ratingContributionContainer.getCoordinatorContributions()
                .entrySet()) {
            ContributionHandler contributionHandler = entry.getValue();
            if (!ContributionHandler.ContributionHandlerState.UNCHANGED.equals(contributionHandler.getState())) {
                Account account = entry.getKey();
                RatingHumanCoordinatorResponderContribution contribution = getCoordinatorContribution(inquiry, account);
                ContributionOperation contributionOperation = applyChanges(contribution, contributionHandler);
                UpdateHumanContributionResult result = new UpdateHumanContributionResult(account, contributionOperation,
                        EvaRatingParticipantRole.COORDINATOR);
                updateEvaluatorResults.add(result);
            }
        }

        return updateEvaluatorResults;
    }

    /**
     * Edits run in a fixed order: items on removed or new questions are dropped, items on modified
     * questions take the handler's weight, then every new question is added as a fresh item.
     * Dropping new questions first keeps a question from appearing twice. Example: items q1, q2,
     * q3 with removed {q1}, modified {q2} and new {q3, q4} end as q2 with its updated weight, plus
     * q3 and q4 with handler weights.
     */
    @SuppressWarnings("unchecked")
    private ContributionOperation applyChanges(RatingAbstractResponderContribution responderContribution,
            ContributionHandler contributionHandler) {

        // questions to remove
        Collection<IQuestionReference> removedQuestions = contributionHandler.getRemovedQuestions();
        // questions to modify
        Collection<IQuestionReference> modifiedQuestions = contributionHandler.getModifiedQuestions();
        // questions to add
        Collection<IQuestionReference> newQuestions = contributionHandler.getNewQuestions();

        Collection<IContributionItem> contributionItems = responderContribution.getContributionItems();

        // With no item collection, the removal and update pass is skipped, but new questions are
        // still added below.
        if (contributionItems != null) {

            // Remove items and update modified
            for (Iterator<IContributionItem> iterator = contributionItems.iterator(); iterator.hasNext();) {

                IContributionItem contributionItem = iterator.next();

                IQuestionReference question = contributionItem.getReference();
                // remove all contributions on removed questions and on new
                // questions, which are added again below
                if (removedQuestions.contains(question) || newQuestions.contains(question)) {

                    iterator.remove();
                }
                // update all modified
                else if (modifiedQuestions.contains(question)) {

                    contributionItem.setWeight(contributionHandler.getQuestionWeight(question));

                }

            }

        }

        // add all new questions to contribution
        for (IQuestionReference question : newQuestions) {

            IContributionItem item = new RatingContributionItem(question, contributionHandler.getQuestionWeight(question));

            responderContribution.addContributionItem(item);

        }

        // The operation returned by the inherited save is what persist reports for evaluator and
        // coordinator contributions.
        ContributionOperation result = this.save(responderContribution);
        return result;
    }

}
