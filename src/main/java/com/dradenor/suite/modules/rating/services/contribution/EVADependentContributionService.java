/*
 * Declares the service for EVA-dependent contributions on top of the generic
 * responder-contribution operations. It adds steps that take a Rating: processing dependent
 * contributions, excluding or finishing primary and secondary contributions, and finding
 * unfinished primary ratings and their responsible accounts.
 */
package com.dradenor.suite.modules.rating.services.contribution;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Collection;
import java.util.List;

public interface EVADependentContributionService extends ResponderContributionService<EVADependentContribution>{

	void processDependentContributions(Rating rating, Collection<EVADependentContribution> dependencyContributions);
	
	String excludeSecondaryContribution(Rating rating);
	
	String excludePrimaryContributions(Rating rating);
	
	List<Account> getResponsiblesForUnfinishedPrimaryRatings(Rating rating);
	
	/**
	 * Takes an evaluator account as well as the rating, unlike the other lookups here.
	 */
	List<Rating> getUnfinishedPrimaryRatings(Rating rating, Account evaluator);

	List<EVADependentContribution> loadDependentContributions(Rating rating);

	String finishSecondaryContribution(Rating rating);
}
