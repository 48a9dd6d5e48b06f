package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.services.processor.ICoordinatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/***
 * This service aims  at the generalisation of EvaluationInitiationService and QuestionnaireInitiationService.
 *
 */
public interface InitiateAbstractRatingService<R extends AbstractRating>
{
	/**
	 * Checks if participants of an EVA are valid
	 *
	 * @param rating		EVA whose participants will be checked
	 */
	public void validateAssignEvaluators(R rating);



	/**
	 * Checks if the creation of the EVA is valid
	 *
	 * @param rating		EVA which will be checked
	 */
	public void validateExternalType(R rating);



	/**
	 *
	 * This method checks if a user is not assigned to more than one type of role. (supervisor, evaluator, custodie,
	 * secretary.)
	 */
	public void validateSingleEvaluators(R rating);





	/**
	 * This method deletes contributor if its rights or assicated rating type
	 * contributor rights has external = true and has a user assigned
	 */
	public void deleteExternalUserContributor(R rating);


	/**
	 * Turns the criterion nodes chosen for each reference into evaluator assignments on the
	 * rating.
	 */
	public void processAssignEvaluators(HashMap<IAbstractReference, CEVACriterionNode> references, R rating);




	/**
	 * Evaluates the assigned primary input evaluations automatically.
	 *
	 */
	public void processAssignInputEvaluationsAutomaticMode (Rating rating, boolean reassign);




	/**
	 * Assigns input evaluations to the dependent evaluations.
	 *
	 */
	public void processAssignInputEvaluations(Rating rating, Map<EVADependencyRule, Set<Rating>> evaluations);

	/**
	 * Overload without the resetContributionStatus flag.
	 */
	public  void processAutomaticEvaluationForHardFactContributions(R rating,
			Collection<IAbstractResponderContribution> contributions) ;

	/**
	 * resetContributionStatus controls whether the contributions' status is reset while hard facts
	 * are evaluated.
	 */
	public void processAutomaticEvaluationForHardFactContributions(R rating,
		Collection<IAbstractResponderContribution> contributions,
		boolean resetContributionStatus);


	/**
	 * This method removes any hardfact answers which were not cleaned after copying of data
	 */
	public void deleteMisplacedHardfactAnswers(
			IAbstractResponderContribution contribution);


	/**
	 * Updates the content of the contributions based on currently assigned input evaluations.
	 *
	 */
	public void processReassignInputEvaluationsAutomaticMode(Rating rating);






	/***
	 * This method saves currently assigned contributions
	 * However, service is different for evaluation and questionnaire
	 */
	public void saveAssignedContriubutions(AbstractRatingService<R> ratingService,
			HashMap<IAbstractReference, CEVACriterionNode> referenceNodes, R rating, boolean forceChangeEvent);


	/**
	 * Returns the evaluator processor for the given rating.
	 */
	public IEvaluatorProcessor getEvaluatorProcessor(R rating);


	/**
	 * Returns the coordinator processor for the given rating.
	 */
	public ICoordinatorProcessor getCoordinatorProcessor(R rating);


	/**
	 * Returns the responder contributions of the given rating.
	 */
	public Collection<IAbstractResponderContribution> getAbstractResponderContributionCollection(R rating);


	/**
	 * Returns the contribution ids of the rating's evaluators as a single String.
	 */
	public String getEvaluatorContributionIds(R rating);


	/**
	 * Returns the contribution ids of the rating's coordinators as a single String.
	 */
	public String getCoordinatorContributionIds(R rating);


	/**
	 * The participant store service that the participant operations use.
	 */
	public void setParticipantStoreService(
			IParticipantStoreStatefulService participantStoreService);


	/**
	 * This method refreshes InquiryService
	 */
	public void refresh();



	/**
	 * deletes external user contributions
	 */
	public void clearContributions(R rating);



	/**
	 * deletes dependent external Contributions
	 */
	public void clearDependentContributions(R rating);




	/**
	 * flushes the entityManager
	 */
	public void flush();



	/**
	 * Returns the inquiry service, which is typed as EvaluationService.
	 */
	public EvaluationService getInquiryService();



	/**
	 * This method detracts any participants which are not assigned now
	 */
	public boolean deatractNotAssgnedEvalutors(R rating);

}
