package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;

import java.util.Collection;
import java.util.Date;

/**
 * Looks up answers that belong to a responder contribution. Implementations get their
 * collaborators through the two setters below.
 */
public interface IAdministrateAnswerUtil
{
	/**
	 * Must be set before any find method is called.
	 */
	public void setAnswerService(AnswerService answerService);



	/**
	 * Must be set before any find method is called. The service is typed to the base contribution
	 * interface.
	 */
	public void setContributionService(
			ResponderContributionService<IAbstractResponderContribution> contributionService);




	/*************************************************************
	 * this method finds the contribution answers That are not deleted *
	 *************************************************************/
	public Collection<IAbstractAnswer> findContributionAnswers(IAbstractResponderContribution contribution);





	/**
	 * this method finds the contribution answers That are not deleted  on the date **
	 *
	 */
	public Collection<IAbstractAnswer> findContributionAnswersOnDate(IAbstractResponderContribution contribution,
			Date date);




}
