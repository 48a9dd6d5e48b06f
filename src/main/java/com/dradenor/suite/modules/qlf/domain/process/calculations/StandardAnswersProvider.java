/*
 * Selects answers for result calculation by loading the inquiry's contributions in their light
 * form and letting the contribution service choose answers from them by rule.
 */
package com.dradenor.suite.modules.qlf.domain.process.calculations;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class StandardAnswersProvider implements IAnswersProvider {

	@Autowired
	ContributionService contributionService;
	
	/**
	 * Picks answers to calculate score with rules defined in each resource used in inquiry scope
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<IAbstractAnswer> collectAnswers(IInquiry inquiry) {
		List contributions = contributionService.findAllInquiryContributionsLight(inquiry);
		// The raw contributions list is passed on unchanged, and the unchecked warning suppression
		// covers this raw-typed use.
		List<IAbstractAnswer> answers = contributionService.findQuestionAnswerByRule(inquiry, contributions);
		return answers;
	}

}
