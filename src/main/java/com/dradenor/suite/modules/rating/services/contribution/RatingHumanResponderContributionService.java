package com.dradenor.suite.modules.rating.services.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Collection;
import java.util.List;

/**
 * Responder contribution queries for human evaluators and coordinators of a rating.
 */
public interface RatingHumanResponderContributionService extends ResponderContributionService<RatingContribution>{

	/**
	 * Get all the evaluator responder contributions for rating. This includes responder contributions which
	 * are created based on the exchange processor (e.g. create responder contributions based on inbox)
	 */
	Collection<IAbstractResponderContribution> getEvaluatorContributions(Rating rating);

	Collection<IAbstractResponderContribution> getCoordinatorContributions(Rating rating);

	/**
	 * Finds the contribution of the given evaluator within the rating's inquiry.
	 */
	RatingContribution findInquiryContributionForEvaluatorOfInquiry(Account evaluator, Rating rating);
	
	/**
	 * Returns contributions of evaluators taken over through the exchange processor.
	 */
	Collection<RatingContribution> getResponderContributionsForExchangeEvaluators(Rating rating);

	/**
	 * Get the evaluator accounts of the given contributions
	 */
	List<Account> getEvaluatorAccounts(Collection<RatingAbstractResponderContribution> contributions);

	/**
	 * Returns the ids of the rating's evaluator contributions as a single String.
	 */
	String getEvaluatorContributionIds(Rating rating);

}
