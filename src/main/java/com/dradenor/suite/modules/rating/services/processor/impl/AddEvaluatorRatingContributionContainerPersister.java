/*
 * Writes the pending changes of a new rating contribution container back to the stored
 * contributions in one transaction. persist handles the NA handler, then the hardfact handler,
 * then each evaluator handler, and skips any handler whose state is UNCHANGED. For each remaining
 * handler it loads the matching responder contribution and passes it to applyChanges. applyChanges
 * drops or reweights existing items, then adds items for new questions: one per unfinished
 * coordinator who has the question, or one uncoordinated item if there is none. It then saves the
 * contribution. Only evaluator updates are reported back as results.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContributionItem;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.services.processor.impl.ContributionHandler.ContributionHandlerState;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.springframework.transaction.annotation.Transactional;

public class AddEvaluatorRatingContributionContainerPersister
        extends BaseRatingContributionContainerPersister {

    @Override
    @Transactional
    public Collection<UpdateHumanContributionResult> persist(NewRatingContributionContainer ratingContributionContainer) {
        IAbstractInquiry inquiry = ratingContributionContainer.getInquiry();
        Map<Account, ContributionHandler> coordinatorContributions = ratingContributionContainer.getCoordinatorContributions();

        ContributionHandler naContributionHandler = ratingContributionContainer.getNaContributionHandler();
        // The NA and hardfact contributions are loaded and saved only when their handler reports a
        // change, and their save outcomes are not added to the returned results.
        if (!ContributionHandlerState.UNCHANGED.equals(naContributionHandler.getState())) {
            NARatingResponderContribution naRatingResponderContribution = getNaRatingResponderContribution(inquiry);
            applyChanges(naRatingResponderContribution, naContributionHandler, coordinatorContributions);
        }
        ContributionHandler hftContributionHandler = ratingContributionContainer.getHftContributionHandler();
        if (!ContributionHandlerState.UNCHANGED.equals(hftContributionHandler.getState())) {
            HardfactResponderContribution hardfactResponderContribution = getHardfactResponderContribution(inquiry);
            applyChanges(hardfactResponderContribution, hftContributionHandler, coordinatorContributions);
        }
        // The result has one entry per changed evaluator, in the map's iteration order; an empty
        // list means no evaluator handler changed.
        Collection<UpdateHumanContributionResult> updateEvaluatorResults = new ArrayList<UpdateHumanContributionResult>();
        Map<Account, ContributionHandler> evaluatorContributions = ratingContributionContainer.getEvaluatorContributions();
        for (Entry<Account, ContributionHandler> e : evaluatorContributions.entrySet()) {
            ContributionHandler contributionHandler = e.getValue();
            if (!ContributionHandlerState.UNCHANGED.equals(contributionHandler.getState())) {
                Account evaluator = e.getKey();
                RatingContribution ratingContribution = getRatingContribution(inquiry, evaluator);
                ContributionOperation contributionOperation = applyChanges(ratingContribution, contributionHandler, coordinatorContributions);
                UpdateHumanContributionResult updateHumanContributionResult = new UpdateHumanContributionResult(evaluator, contributionOperation);
                updateEvaluatorResults.add(updateHumanContributionResult);
            }
        }
        return updateEvaluatorResults;
    }

    private ContributionOperation applyChanges(RatingAbstractResponderContribution responderContribution, ContributionHandler contributionHandler, Map<Account, ContributionHandler> coordinatorContributions) {
        Collection<IQuestionReference> removedQuestions = contributionHandler.getRemovedQuestions();
        Collection<IQuestionReference> newQuestions = contributionHandler.getNewQuestions();
        Collection<IQuestionReference> modifiedQuestions = contributionHandler.getModifiedQuestions();
        Collection<IContributionItem> contributionItems = responderContribution.getContributionItems();
        // A contribution with no item collection skips pruning, but it still receives new items
        // through addContributionItem below.
        if (contributionItems != null) {
            // An explicit iterator is used so that items can be removed during the walk; removing
            // through the collection inside a for-each loop would break the iteration.
            Iterator<IContributionItem> iterator = contributionItems.iterator();
            while (iterator.hasNext()) {
                IContributionItem contributionItem = iterator.next();
                IQuestionReference questionReference = contributionItem.getReference();
                // Items already stored for a question listed as new are removed here and rebuilt
                // in the loop below, so they are replaced rather than doubled.
                if (removedQuestions.contains(questionReference) || newQuestions.contains(questionReference)) {
                    iterator.remove();
                } else if (modifiedQuestions.contains(questionReference)) {
                    BigDecimal weight = contributionHandler.getQuestionWeight(questionReference);
                    contributionItem.setWeight(weight);
                }
            }
        }
        for (IQuestionReference questionReference : newQuestions) {
            Collection<Account> coordinators = getCoordinatorsForQuestion(coordinatorContributions, questionReference);
            // Example: if coordinators A and B both have the question and neither is finished, two
            // items with the same weight are added, one tagged with each. If no coordinator
            // qualifies, one item with no coordinator is added.
            if (coordinators.isEmpty()) {
                BigDecimal weight = contributionHandler.getQuestionWeight(questionReference);
                IContributionItem contributionItem = new RatingContributionItem(questionReference, weight);
                responderContribution.addContributionItem(contributionItem);
            } else {
                BigDecimal weight = contributionHandler.getQuestionWeight(questionReference);
                for (Account coordinator : coordinators) {
                    IContributionItem contributionItem = new RatingContributionItem(questionReference, weight);
                    contributionItem.setCoordinator(coordinator);
                    responderContribution.addContributionItem(contributionItem);
                }
            }
        }
        // The outcome of save is returned so that persist can pair it with the evaluator in the
        // result.
        return save(responderContribution);
    }

    /**
     * Collects the coordinators whose handlers contain the question and whose status is not
     * FINISHED; an empty result makes applyChanges add a single uncoordinated item.
     */
    private Collection<Account> getCoordinatorsForQuestion(Map<Account, ContributionHandler> coordinatorContributions, IQuestionReference question) {
        Collection<Account> coords = new ArrayList<Account>();
        for (Entry<Account, ContributionHandler> e : coordinatorContributions.entrySet()) {
            ContributionHandler contributionHandler = e.getValue();
            if (ContributionStatus.FINISHED.equals(contributionHandler.getContributionStatus())) {
                // Der Koord hat seine Auswertung bereits abgeschlossen, wird daher nicht mehr
                // berücksichtigt
                continue;
            }
            if (contributionHandler.hasQuestion(question)) {
                coords.add(e.getKey());
            }
        }
        return coords;
    }

}
