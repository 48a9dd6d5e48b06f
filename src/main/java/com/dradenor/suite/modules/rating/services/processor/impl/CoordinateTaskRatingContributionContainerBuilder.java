/*
 * Builds a container of contribution handlers for one inquiry and coordinator from stored
 * responder contributions, keeping only the items the coordinator owns. Each contribution is
 * sorted by its runtime type: rating contributions are added per evaluator, while NA and hardfact
 * contributions go to their own setters. Contributions of any other type, and those with no item
 * owned by the coordinator, are left out of the container.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.google.common.base.Objects;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CoordinateTaskRatingContributionContainerBuilder {

	public NewRatingContributionContainer buildContainer(IAbstractInquiry inquiry, Collection<IAbstractResponderContribution> responderContributions, Account coordinator) {
		NewRatingContributionContainer container = new NewRatingContributionContainer(inquiry, coordinator);

		for (IAbstractResponderContribution c : responderContributions) {
			if (c instanceof RatingContribution) {
				ContributionDTO contributionDTO = buildContributionDTO(c, coordinator);
				if (contributionDTO != null) {
					// The evaluator key is whoever responded; two such contributions from the same
					// evaluator both reach addEvaluatorContribution.
					Account evaluator = ((RatingContribution) c).getRespondedBy();
					container.addEvaluatorContribution(evaluator, contributionDTO);
				}
			} else if (c instanceof NARatingResponderContribution) {
				ContributionDTO contributionDTO = buildContributionDTO(c, coordinator);
				if (contributionDTO != null) {
					container.setNaContribution(contributionDTO);
				}
			} else if (c instanceof HardfactResponderContribution) {
				ContributionDTO contributionDTO = buildContributionDTO(c, coordinator);
				if (contributionDTO != null) {
					container.setHftContribution(contributionDTO);
				}
			}
		}

		return container;
	}

	// Only items belonging to the given coordinator are taken over; returns null if there are none.
	private ContributionDTO buildContributionDTO(IAbstractResponderContribution c, Account coordinator) {
		ContributionDTO contributionDTO = null;
		// Keyed by question reference, so if two owned items share a reference, the weight of the
		// later one replaces the earlier.
		Map<IQuestionReference, BigDecimal> filteredContributionItems = new HashMap<IQuestionReference, BigDecimal>();
		for (IContributionItem ci : c.getContributionItems()) {
			// Objects.equal is null-safe: with a null coordinator, only items whose coordinator is
			// also null are kept.
			if (Objects.equal(coordinator, ci.getCoordinator())) {
				filteredContributionItems.put(ci.getReference(), ci.getWeight());
			}
		}
		if (!filteredContributionItems.isEmpty()) {
			// Carries the source contribution's status along with the filtered items.
			contributionDTO = new ContributionDTO(filteredContributionItems, c.getStatus());
		}
		return contributionDTO;
	}

}
