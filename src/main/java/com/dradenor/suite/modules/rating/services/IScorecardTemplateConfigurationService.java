package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;

/**
 * Checks whether a scorecard template still refers to usable dependencies.
 */
public interface IScorecardTemplateConfigurationService
{
	/**
	 * Returns {@code false} if all of the dependencies are {@code null} or removed or the scorecard has no
	 * dependency on {@code null} or removed elements.
	 */
	public boolean checkScorecardTemplateDependencies(ScorecardTemplate scorecardTemplate);
}
