/*
 * Sends answer lookups for a responder contribution to an injected answer service, choosing
 * between the unfiltered query and the date-filtered query. The no-argument constructor leaves
 * both services null, so the setters must run before any lookup. The contribution service is only
 * stored and handed back here.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.IAdministrateAnswerUtil;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;

import java.util.Collection;
import java.util.Date;

/**
 * Looks up the answers of a responder contribution, optionally filtered by a date.
 * 
 */
public class AnswerAdministrationUtil implements IAdministrateAnswerUtil {

	AnswerService answerService;

	ResponderContributionService<IAbstractResponderContribution> contributionService;

	public AnswerAdministrationUtil() {

	}

	@Override
	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}

	@Override
	public void setContributionService(
			ResponderContributionService<IAbstractResponderContribution> contributionService) {
		this.contributionService = contributionService;
	}

	/**
	 * @return the contributionService
	 */
	public ResponderContributionService<IAbstractResponderContribution> getContributionService() {
		return contributionService;
	}

	@Override
	public Collection<IAbstractAnswer> findContributionAnswers(
			IAbstractResponderContribution contribution) {
		// A null date sends the call down the unfiltered branch of the method below.
		return findContributionAnswersOnDate(contribution, null);
	}

	@Override
	public Collection<IAbstractAnswer> findContributionAnswersOnDate(
			IAbstractResponderContribution contribution, Date filterDate) {

		// A null date means no filter, so every answer of the contribution is fetched; any other
		// date goes to the date-specific query.
		if (filterDate == null)
			return answerService.getContributionAnswers(contribution);
		else
			return answerService.getContributionAnswersOnDate(contribution,
					filterDate);
	}

}
