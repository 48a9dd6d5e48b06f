/*
 * Declares the steps of a multi-step workflow task that initiates a rating. The steps assign
 * evaluators, roles and input evaluations, validate master data and participants, handle hard-fact
 * and dependent contributions, and finish the task. Most steps take no rating argument, so they
 * act on state the implementation holds; a few overloads accept a Rating explicitly. Participant
 * data goes through the settable participant store service. Data copied from an incomplete object
 * enters through the DTO prefill methods and copyExtraData.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IncompleteObjectProvidedDataDTO;
import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.CEVACriterionNode;
import com.dradenor.suite.modules.rating.services.impl.bulkactions.AccountRuleWrapper;
import com.dradenor.suite.modules.rating.services.processor.ICoordinatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/***
 *  This interface specifies the methods which will be run  to initiate an evaluation;
 *  however, it can be reused to initiate a questionnaire
 *  questionnaire initiation may omit some steps and input evaluations
 *
 */
public interface InitiateEvaluationTaskService<R extends Rating> extends
		IMultiStepTaskService<R>
{
	/**
	 * Unlike their InitiateAbstractRatingService counterparts, these processor getters take no
	 * rating, so they depend on the rating held by the implementation.
	 */
	public IEvaluatorProcessor getEvaluatorProcessor();
	public ICoordinatorProcessor getCoordinatorProcessor();
	/**
	 * Keys are references and values are their criterion nodes, the same map shape that
	 * InitiateAbstractRatingService.processAssignEvaluators receives.
	 */
	public void processAssignEvaluators(HashMap<IAbstractReference, CEVACriterionNode> staticReferences);
	public void processAssignInputEvaluationsAutomaticMode();
	/**
	 * Each dependency rule maps to the set of primary ratings assigned under that rule, and a set
	 * holds a given rating at most once.
	 */
	public void processAssignInputEvaluations(Map<EVADependencyRule, Set<Rating>> primaryInputEvaluations);
	/**
	 * Accounts are grouped by scorecard role, and the boolean result reports the outcome of the
	 * role assignment.
	 */
	public boolean processAssignRoles(Map<EVAScorecardRole, Set<Account>> accountsByRole);
	/**
	 * An overload that assigns evaluators from account-and-rule wrappers instead of from reference
	 * nodes.
	 */
	public void processAssignEvaluators(Collection<AccountRuleWrapper> accountsWithRules );
	public void validateAssignEvaluators();
	public void validateMasterData();
	/**
	 * Overloads with a Rating parameter validate the rating passed in, not the held one.
	 */
	public void validateMasterData(Rating rating);
	public void validateParticipants();
	public void validateParticipants(Rating rating);
	public void validateSpecialParticipants();
	public void processFinish() ;
	public void prefillWorkflowTaskVariables(IWorkflowTask workflowTask,
			Rating rating);
	public void processAutomaticEvaluationForHardFactContributions(R rating);
	public void processAutomaticDependentContribution();
	public void calculateScoreForAutomaticContributions();
	public void deleteExternalUserContributions();
	public void deleteExternalParticipantsOnDraftSave();
	public void checkResponsibleAndReleaser(Rating rating);
	public void clearAssignedRoles();
	public void prefillRolesByRules();
	public void reassociateRating();
	public void initializeScorecardWithAllReferences();
	/**
	 * Takes the id of the incomplete object whose extra data is copied.
	 */
	public void copyExtraData(Long incompleteObjectId);
	public void clearContributions();
	public void clearDependentContributions();
	public void checkWorkflow();
	/**
	 * Drops the cached processors, so they are rebuilt from the current rating.
	 */
	public void refresh();

	void setParticipantStoreService(
			IParticipantStoreStatefulService participantStoreService);

	IParticipantStoreStatefulService getParticipantStoreService();


	public void initParticipants();
	/***
	 * This method prefills some data from copied object before participants are assigned
	 */
	public void prefillScopeFromIncompleteData (IncompleteObjectProvidedDataDTO dto);


	/***
	 * This method prefills some data from copied object before specialparticipants are assigned
	 */
	public void prefillSpecialParticipantsFromIncompleteData (IncompleteObjectProvidedDataDTO dto);


	public void saveDueDatesFromEvaTemplate();


}
