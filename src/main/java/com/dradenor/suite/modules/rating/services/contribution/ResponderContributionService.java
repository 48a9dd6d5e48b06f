package com.dradenor.suite.modules.rating.services.contribution;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiry;

import java.util.Collection;
import java.util.Date;

/**
 * Shared contribution queries for an inquiry; RC is the contribution type returned by load.
 */
public interface ResponderContributionService <RC extends IAbstractResponderContribution>{

	/**
	 * Accepts any responder contribution, not only RC.
	 */
	void save(IAbstractResponderContribution contribution);

	RC load(Long id);

	/**
	 * retrieve all responder contributions for given inquiry. 
	 * 
	 * CAUTION: caution, this just retrieves responder contributions of the inquiry itself, but does not include any
	 * responder contributions which may come from exchange rating processors (e.g. exchanging evaluator feature). 
	 * These responder contributions would not have any contribution items. Therefore when this method is used it
	 * has to be (understand also commented) very (really) carefully, because this wrong understanding may lead to
	 * wrong behavior. For correct and secure behavior use the other method or/and make sure you know what are you 
	 * doing.
	 */
	Collection<IAbstractResponderContribution> getResponderContributionsForInquiry(IAbstractInquiry irm);

	/**
	 * Retrieve all the responder contributions for rating. This includes:
	 * - contributions of inquiry (and any of it possible exchanged inquiry)
	 * - not finished contributions of exchange responders
	 * 
	 * This is used mainly (if not only) in the evaluator processor
	 */
	Collection<IAbstractResponderContribution> getResponderContributionsForEvaluatorProcessor(IAbstractInquiry irm);

	Collection<NARatingResponderContribution> getNaContributionsForInquiry(IAbstractInquiry irm);

	/**
	 * retrieve all responder contributions for given inquiry. Includes:
	 * 
	 * - contributions of inquiry (and any of it possible exchanged inquiry)
	 * - exchange responder contributions
	 * - finished and not finished (will generate the caution and including it's items - but the items are not complete
	 * (the scorecard is not there) and this has to be clear and taken into account. So far there never should be a problem
	 * with this
	 *
	 *
	 * It generally does not make sense to retrieve not finished exchange contributions for copying or calculation of
	 * secondary hard fact objects as they have no items.
	 */
	Collection<IAbstractResponderContribution> getResponderContributionsForCopying(IAbstractInquiry irm);

	/**
	 * Calculation of the secondary hard fact objects is interested in only evaluator contributions (the ones that
	 * matter for final score calculation)
	 */
	Collection<RatingContribution> getEvaluatorResponderContributions(IAbstractInquiry irm);

	/**
	 * Results are not initialized, so their lazy data must be loaded before use.
	 */
	Collection<RatingHumanResponderContribution> getHumanResponderContributionsWithoutInitialization(IAbstractInquiry irm);

	/**
	 * All responder contributions of the inquiry, with their lazy data not initialized.
	 */
	Collection<IAbstractResponderContribution> getResponderContributionsForInquiryWithoutInitialisation(IAbstractInquiry irm);

	/**
	 * Selects the contributions used when calculating hard facts.
	 */
	Collection<IAbstractResponderContribution> getResponderContributionsForCalculateHardfacts(IAbstractInquiry irm);
	
	/**
	 * Includes evaluator contributions + coordinator contribution + na contribution
	 */
	boolean hasAnyFinishedContribution(IAbstractInquiry irm);

	/**
	 * True if at least one evaluator contribution of the inquiry is finished.
	 */
	boolean hasFinishedEvaluatorContribution(IAbstractInquiry irm);

	boolean hasHumanResponderContribution(IAbstractInquiry irm);

	/**
	 * True only when every evaluator contribution of the inquiry is finished.
	 */
	boolean allEvaluatorContributionsAreFinished(IAbstractInquiry irm);

	/**
	 * Checks that each contribution of the inquiry has the given status.
	 */
	boolean allContributionsHaveStatus(IAbstractInquiry inquiry, ContributionStatus contributionStatus);
	
	/**
	 * Returns ids of question pointers already assigned to responders.
	 */
	Collection<Long> getAssignedQuestionPointerIds(IAbstractInquiry irm);
	
	Collection<IQuestionReference> getAssignedQuestionReferences(IAbstractInquiry irm);
	
	/**
	 * Tells whether the contribution holds enough answers to count.
	 */
	boolean isEnoughAnswers(IAbstractResponderContribution rrc);
	
	/**
	 * Same check as isEnoughAnswers, evaluated as of the given date.
	 */
	boolean isEnoughAnswersOnDate(IAbstractResponderContribution rrc, Date date);

	/**
	 * Deliver all contributions without items (Reason for no items: exchange contribution is not answered) together with the
	 * question references and references the entity
	 */
	Collection<IAbstractResponderContribution> getResponderContributionsForInquiryWithReferences(IAbstractInquiry irm);

	/**
	 * Tells whether the inquiry has enough answers for score calculation.
	 */
	boolean isEnoughAnswersForCalculation(IInquiry inquiry);

	/**
	 * returns not finished contributions with out initialization
	 * if you use that results need to be initialized
	 *
	 * - contributions of inquiry (and any of it possible exchanged inquiry)
	 * - NOT exchange responder contributions
	 * -  finished and not finished contributions
	 *
	 *
	 * It generally does not make sense to retrieve not finished exchange contributions for copying or calculation of
	 * secondary hard fact objects as they have no items.
	 */
	Collection<IAbstractResponderContribution> getNotFinishedResponderContributionsWithoutInitialization(
			IAbstractInquiry irm);
	
	/**
	 * Returns the ids of evaluator contributions as a single String; the coordinator variant below
	 * does the same for coordinators.
	 */
	String getEvaluatorContributionIds(IAbstractInquiry inquiry);
	
	String getCoordinatorContributionIds(IAbstractInquiry inquiry);

	/**
	 * Removes the non-finished contributions among those passed in.
	 */
	void removeNonfinshedContributions(
			Collection<IAbstractResponderContribution> oldResponderContributions);
}
