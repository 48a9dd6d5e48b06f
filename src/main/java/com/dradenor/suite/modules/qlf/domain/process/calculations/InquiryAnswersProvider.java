/*
 * Picks, among the responder contributions of an inquiry, the one whose answers give the lowest
 * intermediate score, and returns that contribution's answers as the input for result calculation.
 * Both services are injected through @Configurable, because instances are created with new rather
 * than obtained from the Spring container.
 */
package com.dradenor.suite.modules.qlf.domain.process.calculations;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class InquiryAnswersProvider implements IAnswersProvider {
	
	@Autowired
	protected AnswerService answerService;
	
	@Autowired
	protected ContributionService contributionService;
	
	/**
	 * Method proceeds following steps:
	 * 1.) Find all responders contributions in inquiry process and get the worst of them (by intermediate score)
	 * 2.) Find answers for such case of contribution 
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<IAbstractAnswer> collectAnswers(IInquiry inquiry) {
		Collection<IAbstractResponderContribution> contributions = contributionService.getResponderContributionsForInquiry(inquiry);
		IAbstractResponderContribution contribWithWorstScore = null;
		BigDecimal score = null;
		
		// Ties keep the earlier contribution: with scores 5, 3, 3 the second one wins, because the
		// third is not strictly lower.
		for(IAbstractResponderContribution contrib : contributions) {
			if(contribWithWorstScore == null) {
				contribWithWorstScore = contrib;
			}
			
			Collection<IAbstractAnswer> contributionAnswers = answerService.getContributionAnswers(contrib);
			BigDecimal intermediateScore = CalculationUtil.calculateIntermediateScore(contributionAnswers);
			
			// The first score seeds the minimum, so the comparison below is false on the first
			// pass.
			if(score == null) {
				score = intermediateScore;
			}
			
			if(intermediateScore.compareTo(score) < 0) {
				contribWithWorstScore = contrib;
				score = intermediateScore;
			}			
		}
		
		// With no contributions the result is an empty list; otherwise the winner's answers are
		// loaded again from the service.
		return (contribWithWorstScore != null) ? answerService.getContributionAnswers(contribWithWorstScore) : (Collection<IAbstractAnswer>)Collections.EMPTY_LIST;
	}

}
