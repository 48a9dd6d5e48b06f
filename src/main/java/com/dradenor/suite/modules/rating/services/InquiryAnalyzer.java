package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Works out scores and answer status for ratings and questions.
 */
public interface InquiryAnalyzer
{
	
	/**
	 * Calculates all the relevant score fields of a rating and updates them in the database.
	 *
	 * @param rating	rating to process
	 * @param score		contributionScore of current evaluator	
	 * @param percentageScore percentage score
	 */
	public void calculateScore(Rating rating, BigDecimal score, BigDecimal percentageScore);
	
	/**
	 * Calculates all the relevant score fields of a rating and updates them in the database.
	 * ignorePhases=true means that we must take into account all phases, not only the current one (used for finalScore)
	 *  
	 * @param rating		rating to process
	 * @param score			contributionScore of current evaluator
	 * @param percentageScore percentage score
	 * @param ignorePhases	whether the phases (technically the termination type) should be considered when evaluating
	 * 
	 */
	public void calculateScore(Rating rating, BigDecimal score, BigDecimal percentageScore,
		boolean ignorePhases);

	
	/**
	 * Actually, the method returns "true" if a questio is NOT answered, rather than if it is.
	 * 
	 * @param answersById	answers grouped by id, used to prevent many DB accesses
	 * @param maximumDate	the maximum date of all the question's answers (cEvaContributions)
	 */
	public boolean questionIsAnswered(
			IQuestionReference question, Collection<IAbstractResponderContribution> rawContributions, 
				Map<Long, Collection<IAbstractAnswer>> answersById, Date maximumDate);

			
	
	/**
	 * The last score shown to the user depends on the contribution.
	 * If the contribution is in write mode the lastscore is the personal score of the current evaluator.
	 * When the contribution is ready for reviewing the lastscore is the last overall score.
	 *
	 * @param contribution	A contributor contribution. 
	 */
	public String calculatePersonalScore(IQuestionReference question, IAbstractResponderContribution contribution);


	/**
	 * Works out the last score of a question from each rating's responder contributions.
	 */
	public String calculateLastScore(IQuestionReference question, 
			HashMap<Rating, Collection<IAbstractResponderContribution>> contributionsByResponder);
	
	
	
}
