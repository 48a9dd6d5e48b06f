/*
 * Adds coordinator-specific queries to the generic responder-contribution service. They cover
 * unfinished coordinator contributions, their responding accounts, and whether every question a
 * coordinator holds has been assigned.
 */
package com.dradenor.suite.modules.rating.services.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Collection;

public interface ICoordinatorContributionService extends ResponderContributionService<RatingHumanCoordinatorResponderContribution>{

	/**
	 * Check if there is at least one coordinator responder contribution which is not yet finished
	 */
	boolean hasNotFinishedCoordinatorContributions(Rating irm);
	
	/**
	 * The implementation returns the respondedBy accounts of the rating's coordinator
	 * contributions that are neither EXCLUDED nor FINISHED and whose deleteFlag is '0'.
	 */
	Collection<Account> getNotFinishedCoordinatorAccounts(Rating rating);

	boolean allCoordinatedQuestionsAssigned (Rating rating, RatingHumanCoordinatorResponderContribution coordinatorContribution);

}
