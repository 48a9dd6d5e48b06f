/*
 * Writes the edits held in a container back to the stored responder contributions within one
 * transaction. Handlers whose state is UNCHANGED are skipped. For the NA and hardfact handlers,
 * the inquiry's stored contribution is fetched and patched. For each changed evaluator handler,
 * that evaluator's rating contribution is fetched, patched and saved, and the outcome is recorded.
 * Patching diffs the handler's working map against its baseline and touches only items owned by
 * the container's coordinator. Only evaluator outcomes are returned; the NA and hardfact save
 * results are discarded.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import static com.dradenor.suite.modules.rating.services.processor.impl.ContributionHandler.ContributionHandlerState.UNCHANGED;

import com.google.common.base.Objects;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContributionItem;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.springframework.transaction.annotation.Transactional;

public class CoordinateTaskRatingContributionContainerPersister extends BaseRatingContributionContainerPersister {

	/**
	 * Handlers are not reset here, so they keep reporting the same diffs after persist returns.
	 */
	@Override
	@Transactional
	public Collection<UpdateHumanContributionResult> persist(NewRatingContributionContainer ratingContributionContainer) {
		IAbstractInquiry inquiry = ratingContributionContainer.getInquiry();
		Account coordinator = ratingContributionContainer.getCoordinator();

		ContributionHandler naContributionHandler = ratingContributionContainer.getNaContributionHandler();
		// REMOVED also passes this test, so a handler emptied of questions strips all of the
		// coordinator's items from the stored contribution.
		if (!UNCHANGED.equals(naContributionHandler.getState())) {
			NARatingResponderContribution naRatingResponderContribution = getNaRatingResponderContribution(inquiry);
			applyChanges(naRatingResponderContribution, naContributionHandler, coordinator);
		}

		ContributionHandler hftContributionHandler = ratingContributionContainer.getHftContributionHandler();
		if (!UNCHANGED.equals(hftContributionHandler.getState())) {
			HardfactResponderContribution hardfactResponderContribution = getHardfactResponderContribution(inquiry);
			applyChanges(hardfactResponderContribution, hftContributionHandler, coordinator);
		}

		Collection<UpdateHumanContributionResult> updateEvaluatorResults = new ArrayList<UpdateHumanContributionResult>();

		Map<Account, ContributionHandler> evaluatorContributions = ratingContributionContainer.getEvaluatorContributions();
		for (Entry<Account, ContributionHandler> c : evaluatorContributions.entrySet()) {
			ContributionHandler contributionHandler = c.getValue();

			if (!UNCHANGED.equals(contributionHandler.getState())) {
				Account evaluator = c.getKey();

				RatingContribution ratingContribution = getRatingContribution(inquiry, evaluator);
				ContributionOperation operation = applyChanges(ratingContribution, contributionHandler, coordinator);

				// One result per changed evaluator, in the map's iteration order.
				updateEvaluatorResults.add(new UpdateHumanContributionResult(evaluator, operation));
			}
		}

		return updateEvaluatorResults;
	}

	// Only items of the given coordinator are touched; items of other coordinators are left as they are.
	private ContributionOperation applyChanges(RatingAbstractResponderContribution responderContribution, ContributionHandler contributionHandler, Account coordinator) {
		// The three lists are computed once, before any stored item is changed.
		Collection<IQuestionReference> removedQuestions = contributionHandler.getRemovedQuestions();
		Collection<IQuestionReference> modifiedQuestions = contributionHandler.getModifiedQuestions();
		Collection<IQuestionReference> newQuestions = contributionHandler.getNewQuestions();

		Collection<IContributionItem> contributionItems = responderContribution.getContributionItems();
		// With a null item collection the cleanup pass is skipped, but new questions are still
		// added below.
		if (contributionItems != null) {
			for (Iterator<IContributionItem> iterator = contributionItems.iterator(); iterator.hasNext();) {
				IContributionItem ci = iterator.next();
				if (Objects.equal(coordinator, ci.getCoordinator())) {
					IQuestionReference q = ci.getReference();
					// A stored item for a question the handler reports as new is dropped here and
					// recreated below, so the question does not end up in two items for this
					// coordinator.
					if (removedQuestions.contains(q) || newQuestions.contains(q)) {
						// Removing through the iterator lets items be deleted while looping over
						// the same collection.
						iterator.remove();
					} else if (modifiedQuestions.contains(q)) {
						// The new weight is read from the handler's working map.
						ci.setWeight(contributionHandler.getQuestionWeight(q));
					}
				}
			}
		}

		for (IQuestionReference q : newQuestions) {
			IContributionItem ci = new RatingContributionItem(q, contributionHandler.getQuestionWeight(q));
			// Marking the coordinator on new items lets a later build of the container find them
			// again.
			ci.setCoordinator(coordinator);
			responderContribution.addContributionItem(ci);
		}

		// The operation returned is whatever save decides for the patched contribution.
		return save(responderContribution);
	}

}
