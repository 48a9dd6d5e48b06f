/*
 * Turns the stored responder contributions of one inquiry into a NewRatingContributionContainer,
 * sorting them by concrete type: evaluator and coordinator contributions are added per responding
 * account, while the not-applicable and hard-fact contributions are set as single entries. Each
 * contribution is first reduced by buildContributionDTO to a map from question reference to
 * weight, plus its status. Contributions that yield no items are left out of the container.
 * Repeated items for the same question are merged by mergeWeightStrategy, which keeps the larger
 * weight.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class NewRatingContributionContainerBuilder {

    public NewRatingContributionContainer buildContainer(IAbstractInquiry inquiry, Collection<IAbstractResponderContribution> responderContributions) {

        NewRatingContributionContainer container = new NewRatingContributionContainer(inquiry);

        // A null collection yields a container holding only the inquiry, and contributions of any
        // type not tested below are skipped.
        if (responderContributions != null) {

            for (IAbstractResponderContribution contribution : responderContributions) {

                if (contribution instanceof RatingContribution) {

                    ContributionDTO contributionDTO = buildContributionDTO(contribution);

                    if (contributionDTO != null) {

                        Account account = ((RatingContribution) contribution).getRespondedBy();

                        container.addEvaluatorContribution(account, contributionDTO);

                    }

                } else if (contribution instanceof RatingHumanCoordinatorResponderContribution) {

                    ContributionDTO contributionDTO = buildContributionDTO(contribution);

                    if (contributionDTO != null) {

                        Account account = ((RatingHumanCoordinatorResponderContribution) contribution).getRespondedBy();

                        container.addCoordinatorContribution(account, contributionDTO);

                    }

                } else if (contribution instanceof NARatingResponderContribution) {

                    ContributionDTO contributionDTO = buildContributionDTO(contribution);

                    if (contributionDTO != null) {

                        container.setNaContribution(contributionDTO);

                    }

                } else if (contribution instanceof HardfactResponderContribution) {

                    ContributionDTO contributionDTO = buildContributionDTO(contribution);

                    if (contributionDTO != null) {

                        container.setHftContribution(contributionDTO);

                    }

                }

            }
        }

        return container;

    }

    /**
     * Returns null when the contribution has no items, so callers add nothing for it; otherwise
     * the DTO carries the merged weights and the contribution's status.
     */
    private ContributionDTO buildContributionDTO(IAbstractResponderContribution contribution) {

        ContributionDTO contributionDTO = null;

        Map<IQuestionReference, BigDecimal> contributionItems = new HashMap<IQuestionReference, BigDecimal>();

        for (IContributionItem contributionItem : contribution.getContributionItems()) {

            IQuestionReference key = contributionItem.getReference();

            // Items are keyed by question reference through its equals and hashCode, so a repeated
            // question is merged with the weight already stored instead of simply overwriting it.
            BigDecimal mergeWeight = mergeWeightStrategy(contributionItems.get(key), contributionItem.getWeight());

            contributionItems.put(key, mergeWeight);

        }

        if (!contributionItems.isEmpty()) {

            contributionDTO = new ContributionDTO(contributionItems, contribution.getStatus());

        }

        return contributionDTO;

    }

    /**
     * Null counts as no value, so a single non-null weight wins and two nulls give null. Between
     * two weights the larger is kept; on a tie by compareTo the second is returned, so 1.0 and
     * 1.00 give 1.00, and 0.5 followed by 0.8 gives 0.8.
     */
    private BigDecimal mergeWeightStrategy(BigDecimal weight1, BigDecimal weight2) {

        BigDecimal result;

        if (weight1 == null) {

            result = weight2;

        } else if (weight2 == null) {

            result = weight1;

        } else {

            if (weight1.compareTo(weight2) > 0) {

                result = weight1;

            } else {

                result = weight2;

            }

        }

        return result;
    }

}
