package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.kernel.exception.business.PermissionDeniedDataAccessException;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.transaction.annotation.Transactional;

/**
 * Interface which define the functionality for supporting Evaluation Task for
 * Bulk Action parallel operations.
 * 
 */
public interface BulkActionEvaluateUtilService {

	
	/**
	 * 
	 * Checks in XWE engine if a process instance exists for the defined rating
	 * and has an open "Respond_3" task for the current user.
	 * 
	 * 
	 * @param rating
	 * @return true if the process instance exists and such a task was found.
	 */
	boolean checkEvaluationTask(Rating rating);

	/**
	 * Loads and initializes the questionnaire of the provided rating. For a
	 * scorecard template the questionnaire it is based on is returned.
	 * 
	 * @param rating
	 * @return the questionnaire, or null if the rating has none
	 */
	@Transactional(readOnly = true)
	IAbstractQuestionnaire loadScorecard(Rating rating);

	/**
	 * Retrieve question references for the provided {@link Rating}
	 */
	Set<IQuestionReference> getAllQuestionReferences(Rating rating);

	/**
	 * Checks and verify that defined rating scorecard questionnaire contain at
	 * least one question which is common with 'etalon' one.
	 * 
	 * @param errorKey
	 * @param questionsEtalon
	 * @param rating
	 */
	void checkTheSameQuesitons(List<String> errorKey,
			Set<IQuestionReference> questionsEtalon, Rating rating);

	/**
	 * Safely creates common set of Questions from the provided list of
	 * {@link Rating}s.
	 * 
	 * @param ratingList
	 *            ratings for which-c we create a common list of questions.
	 * @param firstQuestions
	 *            the etalon-references
	 * @return true if any question was excluded
	 */
	boolean createCommonQuestions(Collection<Rating> ratingList,
			Set<IQuestionReference> firstQuestions)
			throws ValidationBusinessException;

	/**
	 * Check participate task permission.
	 * 
	 * @param rating
	 * @param taskName
	 */
	void checkParticipateTaskPermission(Rating rating, String taskName)
			throws PermissionDeniedDataAccessException;

	/**
	 * Check permission to participate in task for the provided
	 * {@link Rating}s
	 * 
	 * @param ratingList
	 * @param taskName
	 */
	void checkParticipateTaskPermission(Collection<Rating> ratingList,
			String taskName);

	/**
	 * Checks participate task permission according to a specific strategy.
	 * 
	 * @param rating
	 * @param taskName
	 */
	void checkParticipateTaskPermissionStrategy(Rating rating, String taskName);
	
}
