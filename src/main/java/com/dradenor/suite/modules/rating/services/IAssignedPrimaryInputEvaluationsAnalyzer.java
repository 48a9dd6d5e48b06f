package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;

import java.util.Map;
import java.util.Set;

/***
 * This class is used to manage dependent evaluations assigned with an automatic mode
 * 
 */
public interface IAssignedPrimaryInputEvaluationsAnalyzer
{
	
	/**
	 * Overload without the questionnaire flag.
	 */
	public void prepareInputEvaluationsForRespondRules(AbstractRating rating);
	
	/**
	 * Initializes an rating, which has  rights to respond.
	 *
	 * @param rating			EVA for which an analysis is performed	 
	 */
	public void prepareInputEvaluationsForRespondRules(AbstractRating rating,boolean isQuestionnaire);
	
	
	/**
	 * The contribution service is typed to rating contributions, so a service for another
	 * contribution type does not fit here.
	 */
	public void hideExcludedPrimaryEvaluations(Rating rating,
			ResponderContributionService<RatingAbstractResponderContribution> contributionService);
	
	/**
	 * Initializes the dependency rules for an rating
	 *
	 * @param rating			EVA for which an analysis is performed
	 */
	public void initializeDependencyRecords(AbstractRating rating);
	
	
	/**
	 * Returns all primary input evaluations marked to be used by a rule type
	 *
	 * @param ruleType		Dependency rule type
	 */
	public Set<Rating> getRatingListForDependencyRule(EVADependencyRule ruleType);
	
	
	/**
	 *  This method says whether there are assigned input rather than available ones
	 */
	public boolean hasAssignedInputEvaluations();
	
		
	/**
	 * Groups the assigned input evaluations by dependency rule. A rating can appear under more
	 * than one rule.
	 */
	public Map<EVADependencyRule, Set<Rating>> getInputEvaluationsByDependencyRule();
	
	/***
	 *  This method returns the contribution state of a dependent rating
	 */
	public ContributionStatus getDependentContributionStatus(Rating dependentRating, Rating primaryRatingAssignedToThisDependent);
	
	/**
	 * 
	 * @return a map of lists of dependent Evas, organized by dependency rule
	 * This method only returns those with dependency rule not of type automatic
	 */
	public Map<EVADependencyRule, Set<Rating>> getRatingListByManualDependencyRule(Rating primaryRating);

}
