/*
 * Builds lookup tables from a rating's scorecard and its role-to-person assignments, then answers
 * which accounts and evaluation roles apply to a given question reference. Either
 * initializeProcessorData overload must run first: it stores the rating, clears every map and
 * rebuilds them in a fixed order, since the role tables resolve questions through the pointer
 * table and the visibility pass reads the stored rating. Questions are mapped to evaluator and
 * coordinator roles, and roles to accounts, from two sources: the rating's own role-person
 * dependencies and a caller-supplied role-to-accounts map. All state lives in instance maps, so
 * one instance holds only the data of the last rating initialized.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ContributeAs;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.services.processor.IEVAContributionAssignEvaluatorSubTabProcessor;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Processor for Rating EVA Contribution Assign Evaluator Sub Tab
 * 
 */
public class EVAContributionAssignEvaluatorSubTabProcessor implements IEVAContributionAssignEvaluatorSubTabProcessor {

	/** Map with key = IAbstractReference, value = visible or not */
	private Map<IAbstractReference, Boolean> isReferenceVisible;
	/** Map with key = QuestionPointer, value = QuestionReference */
	private Map<QuestionPointer, IQuestionReference> questionPointerQuestionReferenceMap;
	/** Map with key = QuestionReference, value = EVAScorecardRole */
	private Map<IQuestionReference, Set<EVAScorecardRole>> questionReferenceRolesMap;
	/**
	 * Map with key = QuestionReference, value = EVAScorecardRole Coordinators
	 */
	private Map<IQuestionReference, Set<EVAScorecardRole>> questionReferenceCoordinatorRolesMap;

	/** Map with key = QuestionReference, value = EVAScorecardRole */
	private Map<IQuestionReference, Set<EVAScorecardRole>> questionReferenceRolesMapNew;
	/** Map with key = EVAScorecardRole, value = Set<Account> */
	private Map<EVAScorecardRole, Set<Account>> scorecardRoleAccountsMap;
	/** Map with key = EVAScorecardRole, value = Set<Account> New */
	private Map<EVAScorecardRole, Set<Account>> scorecardRoleAccountsMapNew;
	/**
	 * Map with key = EVAScorecardRole Coordinator, value = Set<Account>
	 */
	private Map<EVAScorecardRole, Set<Account>> scorecardCoordinatorRoleAccountsMap;
	/** Internal variable */
	private AbstractRating abstractRating;

	/**
	 * Constructor of {@link EVAContributionAssignEvaluatorSubTabProcessor}
	 * class
	 */
	public EVAContributionAssignEvaluatorSubTabProcessor() {
		// All maps start empty, so queries made before initializeProcessorData return an empty map
		// or null rather than failing.
		isReferenceVisible = new HashMap<>();
		questionPointerQuestionReferenceMap = new HashMap<>();
		questionReferenceRolesMap = new HashMap<>();
		questionReferenceCoordinatorRolesMap = new HashMap<>();
		scorecardRoleAccountsMap = new HashMap<>();
		scorecardCoordinatorRoleAccountsMap = new HashMap<>();
		scorecardRoleAccountsMapNew = new HashMap<>();
		questionReferenceRolesMapNew = new HashMap<>();
	}

	/**
	 * @see com.dradenor.suite.modules.rating.services.processor.IEVAContributionAssignEvaluatorSubTabProcessor#getAccountsForAssignByEvaluatorRoles(com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference,
	 *      java.util.Map)
	 */
	@Override
	public Map<Account, Set<EVAScorecardRole>> getAccountsForAssignByEvaluatorRoles(
			IQuestionReference questionReference, Map<EVAScorecardRole, Set<Account>> personAssignedByRoleSet) {
		// The caller's role-to-accounts map is copied in only while the New account table is
		// empty; after the first non-empty load, maps passed here are ignored until a
		// reinitialization clears the table. No Rating or enhanced-scorecard check is made on this
		// path, unlike the two-argument initializeProcessorData.
		if ((personAssignedByRoleSet != null) && scorecardRoleAccountsMapNew.isEmpty()) {
			initializeScorecardRolePersonsMapNew(personAssignedByRoleSet);
		}
		Map<Account, Set<EVAScorecardRole>> accountRoleMap = new HashMap<>();
		EVAScorecardRole scorecardRole;
		// Inverts role-to-accounts into account-to-roles for the evaluator roles of this question
		// only. Example: question roles R1 and R2, New table R1 to {a, b} and R2 to {b}, gives a
		// to {R1} and b to {R1, R2}. An unknown question yields an empty map.
		if (questionReferenceRolesMap.containsKey(questionReference)) {
			Set<EVAScorecardRole> roleSet = questionReferenceRolesMap.get(questionReference);
			Set<Account> accountSet;
			for (Iterator<EVAScorecardRole> i = roleSet.iterator(); i.hasNext();) {
				scorecardRole = i.next();
				// Roles with no caller-supplied accounts add nothing to the result.
				if (!scorecardRoleAccountsMapNew.containsKey(scorecardRole)) {
					continue;
				}
				accountSet = scorecardRoleAccountsMapNew.get(scorecardRole);
				for (Iterator<Account> j = accountSet.iterator(); j.hasNext();) {
					Account account = j.next();
					if (!accountRoleMap.containsKey(account)) {
						accountRoleMap.put(account, new HashSet<EVAScorecardRole>());
					}
					accountRoleMap.get(account).add(scorecardRole);
				}
			}
			return accountRoleMap;
		}
		return accountRoleMap;
	}

	/**
	 * @see com.dradenor.suite.modules.rating.services.processor.IEVAContributionAssignEvaluatorSubTabProcessor#getScorecardRolesByAccountForQuestionReference(com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference,
	 *      com.dradenor.suite.modules.account.domain.Account)
	 */
	@Override
	public Set<EVAScorecardRole> getScorecardRolesByAccountForQuestionReference(
			IQuestionReference questionReference, Account account) {
		// Unlike the account query above, this reads the accounts taken from the rating's
		// role-person dependencies, and returns null for a question without evaluator roles but an
		// empty set when the question has roles and none of them holds the account.
		if (questionReferenceRolesMap.containsKey(questionReference)) {
			Set<EVAScorecardRole> evaScorecardRoleSet = new HashSet<>();
			Set<EVAScorecardRole> roleSet = questionReferenceRolesMap.get(questionReference);
			EVAScorecardRole scorecardRole;
			Set<Account> accountSet;
			for (Iterator<EVAScorecardRole> i = roleSet.iterator(); i.hasNext();) {
				scorecardRole = i.next();
				accountSet = scorecardRoleAccountsMap.get(scorecardRole);
				if ((accountSet != null) && accountSet.contains(account)) {
					evaScorecardRoleSet.add(scorecardRole);
				}
			}
			return evaScorecardRoleSet;
		}
		return null;
	}

	/**
	 * @see com.dradenor.suite.modules.rating.services.processor.IEVAContributionAssignEvaluatorSubTabProcessor#getScorecardCoordinatorRolesByAccountForQuestionReference(com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference,
	 *      com.dradenor.suite.modules.account.domain.Account)
	 */
	@Override
	public Set<EVAScorecardRole> getScorecardCoordinatorRolesByAccountForQuestionReference(
			IQuestionReference questionReference, Account account) {
		// Mirrors the evaluator lookup using the coordinator tables; because both account tables
		// are filled from the same dependencies, the results differ only in which roles each
		// question lists.
		if (questionReferenceCoordinatorRolesMap.containsKey(questionReference)) {
			Set<EVAScorecardRole> evaScorecardRoleSet = new HashSet<>();
			Set<EVAScorecardRole> roleSet = questionReferenceCoordinatorRolesMap.get(questionReference);
			EVAScorecardRole scorecardRole;
			Set<Account> accountSet;
			for (Iterator<EVAScorecardRole> i = roleSet.iterator(); i.hasNext();) {
				scorecardRole = i.next();
				accountSet = scorecardCoordinatorRoleAccountsMap.get(scorecardRole);
				if ((accountSet != null) && accountSet.contains(account)) {
					evaScorecardRoleSet.add(scorecardRole);
				}
			}
			return evaScorecardRoleSet;
		}
		return null;
	}

	/**
	 * Stores the rating before the guard so the visibility pass can later read its questionnaire
	 * through the field.
	 */
	@Override
	public void initializeProcessorData(AbstractRating abstractRating) {
		this.abstractRating = abstractRating;
		// When the template or its questionnaire pointer is missing this returns before clearing,
		// so the maps keep whatever an earlier call built.
		if ((abstractRating.getEvaluationTemplate() == null)
				|| (abstractRating.getEvaluationTemplate().getQuestionnairePointer() == null)) {
			return;
		}
		clearAndInitializeProcessorData(abstractRating);
	}

	/**
	 * Same as the one-argument form, then merges the caller's role-to-accounts map into the New
	 * account table, but only for an enhanced-scorecard Rating; otherwise that table stays empty
	 * until getAccountsForAssignByEvaluatorRoles loads it.
	 */
	@Override
	public void initializeProcessorData(AbstractRating abstractRating,
			Map<EVAScorecardRole, Set<Account>> personAssignedByRoleSet) {
		this.abstractRating = abstractRating;
		if ((abstractRating.getEvaluationTemplate() == null)
				|| (abstractRating.getEvaluationTemplate().getQuestionnairePointer() == null)) {
			return;
		}
		clearAndInitializeProcessorData(abstractRating);
		initializeScorecardRolePersonsMapNew(abstractRating, personAssignedByRoleSet);
	}

	/**
	 * Clears all internal maps of this processor and initializes again
	 * 
	 * @param abstractRating
	 */
	private void clearAndInitializeProcessorData(AbstractRating abstractRating) {
		// Every table is cleared first so entries from a previously initialized rating cannot leak
		// into lookups.
		isReferenceVisible.clear();
		questionReferenceRolesMap.clear();
		questionReferenceCoordinatorRolesMap.clear();
		questionPointerQuestionReferenceMap.clear();
		scorecardRoleAccountsMap.clear();
		scorecardCoordinatorRoleAccountsMap.clear();
		scorecardRoleAccountsMapNew.clear();
		questionReferenceRolesMapNew.clear();

		// The questionnaire is assumed to be an AbstractScorecard; the pointer table must be built
		// before the role table, which resolves each role's target pointer through it.
		AbstractScorecard scorecard = (AbstractScorecard) abstractRating.getQuestionnaire();
		initializeQuestionPointerQuestionReferenceMap(scorecard);
		initializeReferenceVisibleMap(scorecard);
		initializeQuestionReferenceRolesMap(scorecard);
		initializeScorecardRolePersonsMap(abstractRating);
	}

	/**
	 * Initializes map for assigning the Accounts to a EVAScorecardRole
	 * 
	 * @param abstractRating
	 */
	private void initializeScorecardRolePersonsMap(AbstractRating abstractRating) {
		// Only an enhanced-scorecard Rating supplies role-person dependencies here; for anything
		// else both account tables stay empty, so the role queries find no accounts.
		if (!(abstractRating instanceof Rating && abstractRating.isBasedOnEnhancedScorecard())) {
			return;
		}
		Set<EvaluationRolePersonDependency> dependencySet = ((Rating) abstractRating)
				.getEvaluationRolePersonDependencies();
		for (Iterator<EvaluationRolePersonDependency> i = dependencySet.iterator(); i.hasNext();) {
			EvaluationRolePersonDependency dependency = i.next();
			if (!scorecardRoleAccountsMap.containsKey(dependency.getEvaScorecardRole())) {
				scorecardRoleAccountsMap.put(dependency.getEvaScorecardRole(), new HashSet<Account>());
			}
			if (!scorecardCoordinatorRoleAccountsMap.containsKey(dependency.getEvaScorecardRole())) {
				scorecardCoordinatorRoleAccountsMap.put(dependency.getEvaScorecardRole(), new HashSet<Account>());
			}
			// Each dependency's base account goes into both the evaluator and the coordinator
			// table under the same role, so the two tables end up with identical contents;
			// duplicate accounts collapse in the sets.
			scorecardRoleAccountsMap.get(dependency.getEvaScorecardRole()).add(dependency.getBaseAccount());
			scorecardCoordinatorRoleAccountsMap.get(dependency.getEvaScorecardRole()).add(dependency.getBaseAccount());
		}
	}

	/**
	 * Initializes map for assigning the Accounts to a EVAScorecardRole New
	 * 
	 * @param abstractRating
	 */
	private void initializeScorecardRolePersonsMapNew(AbstractRating abstractRating,
			Map<EVAScorecardRole, Set<Account>> personAssignedByRoleSet) {
		if (!(abstractRating instanceof Rating && abstractRating.isBasedOnEnhancedScorecard())) {
			return;
		}
		initializeScorecardRolePersonsMapNew(personAssignedByRoleSet);
	}

	/**
	 * Initializes map for assigning the Accounts to a EVAScorecardRole New
	 */
	private void initializeScorecardRolePersonsMapNew(Map<EVAScorecardRole, Set<Account>> personAssignedByRoleSet) {
		// Merges rather than replaces: a role already present gets the new accounts added to its
		// existing set, so repeated loads accumulate.
		for (Iterator<Map.Entry<EVAScorecardRole, Set<Account>>> i = personAssignedByRoleSet.entrySet().iterator(); i
				.hasNext();) {
			Map.Entry<EVAScorecardRole, Set<Account>> roleSetEntry = i.next();
			EVAScorecardRole role = roleSetEntry.getKey();
			Set<Account> accountSet = scorecardRoleAccountsMapNew.get(role);
			if (accountSet == null) {
				accountSet = new HashSet<>();
				scorecardRoleAccountsMapNew.put(role, accountSet);
			}
			accountSet.addAll(roleSetEntry.getValue());
		}
	}

	/**
	 * Initializes the Map with key = QuestionPointer, value = QuestionReference
	 * 
	 * @param abstractScorecard
	 */
	private void initializeQuestionPointerQuestionReferenceMap(AbstractScorecard abstractScorecard) {
		CriteriaSet criteriaSet;
		// A simple scorecard is itself the criteria set; otherwise the scorecard is treated as a
		// template and its base questionnaire supplies the references.
		if (abstractScorecard.isSimpleScorecard()) {
			criteriaSet = (CriteriaSet) abstractScorecard;
		} else {

			/** Must be ScorecardTemplate scorecard */
			criteriaSet = (CriteriaSet) ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire();
		}
		Set<IQuestionReference> references = criteriaSet.getQuestionReferences();
		for (Iterator<IQuestionReference> i = references.iterator(); i.hasNext();) {
			IQuestionReference questionReference = i.next();
			// If two references share a pointer, the one iterated later replaces the earlier, and
			// set iteration order decides which one remains.
			questionPointerQuestionReferenceMap.put((QuestionPointer) questionReference.getQuestionPointer(),
					questionReference);
		}
	}

	/**
	 * Initializes the Map with key = QuestionReference, value =
	 * EVAScorecardRole
	 * 
	 * @param abstractScorecard
	 */
	private void initializeQuestionReferenceRolesMap(AbstractScorecard abstractScorecard) {
		// Only templates define respond roles; for a simple scorecard both question-role tables
		// stay empty, so the role queries return an empty map or null.
		if (!abstractScorecard.isScorecardTemplate()) {
			return;
		}
		Set<EVADependencyRole> roleSet = ((ScorecardTemplate) abstractScorecard).getRespondRoles();
		for (Iterator<EVADependencyRole> i = roleSet.iterator(); i.hasNext();) {
			EVADependencyRole evaDependencyRole = i.next();
			// A role whose contribution type is set and is not EVALUATOR is kept out of the
			// evaluator table; among those, only COORDINATOR roles are recorded, in the
			// coordinator table, and all others are dropped.
			if ((evaDependencyRole.getContributeAs() != null)
					&& ((evaDependencyRole.getContributeAs() == null) || !evaDependencyRole.getContributeAs().equals(
							ContributeAs.EVALUATOR))) {
				if (evaDependencyRole.getContributeAs().equals(ContributeAs.COORDINATOR)) {
					EVAScorecardRole scorecardRole = evaDependencyRole.getEvaScorecardRole();
					// A target pointer without a matching reference yields null, and the role is
					// then filed under a null key, which HashMap permits.
					IQuestionReference iQuestionReference = questionPointerQuestionReferenceMap.get(evaDependencyRole
							.getTargetQuestionPointer());
					if (!questionReferenceCoordinatorRolesMap.containsKey(iQuestionReference)) {
						questionReferenceCoordinatorRolesMap.put(iQuestionReference, new HashSet<EVAScorecardRole>());
					}
					questionReferenceCoordinatorRolesMap.get(iQuestionReference).add(scorecardRole);
				}
				continue;
			}
			// Reached when the contribution type is null or EVALUATOR; such roles count as
			// evaluators of the target question.
			EVAScorecardRole scorecardRole = evaDependencyRole.getEvaScorecardRole();
			IQuestionReference iQuestionReference = questionPointerQuestionReferenceMap.get(evaDependencyRole
					.getTargetQuestionPointer());
			if (!questionReferenceRolesMap.containsKey(iQuestionReference)) {
				questionReferenceRolesMap.put(iQuestionReference, new HashSet<EVAScorecardRole>());
			}
			questionReferenceRolesMap.get(iQuestionReference).add(scorecardRole);
		}
	}

	/**
	 * Initializes the map for finding out if a reference is visible or not
	 * 
	 * @param abstractScorecard
	 */
	private void initializeReferenceVisibleMap(AbstractScorecard abstractScorecard) {
		// A simple scorecard is not checked against respond rules, so every chapter and question
		// is marked visible outright.
		if (abstractScorecard.isSimpleScorecard()) {
			Set<IChapterReference> chapterReferences = abstractScorecard.getChapters();
			for (Iterator<IChapterReference> i = chapterReferences.iterator(); i.hasNext();) {
				IChapterReference iChapterReference = i.next();
				isReferenceVisible.put(iChapterReference, Boolean.TRUE);
			}
			Set<IQuestionReference> questionReferences = abstractScorecard.getQuestionReferences();
			for (Iterator<IQuestionReference> i = questionReferences.iterator(); i.hasNext();) {
				IQuestionReference iQuestionReference = i.next();
				isReferenceVisible.put(iQuestionReference, Boolean.TRUE);
			}
		} else {

			/** Must be ScorecardTemplate scorecard */
			CriteriaSet criteriaSet = (CriteriaSet) ((ScorecardTemplate) abstractScorecard).getBasedOnQuestionnaire();
			// Each reference of the base criteria set is resolved through the caching helpers;
			// anything that is not a chapter is assumed to be a question.
			Collection<IAbstractReference> referenceCollection = criteriaSet.getReferences();
			for (Iterator<IAbstractReference> i = referenceCollection.iterator(); i.hasNext();) {
				IAbstractReference reference = i.next();
				// Return values are dropped here; the helpers are called for their side effect of
				// filling the visibility cache.
				if (reference instanceof IChapterReference) {
					isChapterReferenceVisible((IChapterReference) reference);
				} else {
					isQuestionReferenceVisible((IQuestionReference) reference);
				}
			}
		}
	}

	/**
	 * Returns true when a ChapterReference is visible, otherwise returns false
	 * <p>
	 * A Chapter is visible when any of their Questions is visible or their
	 * subChapters is visible
	 * 
	 * @param chapterReference
	 * @return boolean
	 */
	private boolean isChapterReferenceVisible(IChapterReference chapterReference) {
		boolean anyVisible;
		// Cached results are reused, so a subchapter already reached through its parent is not
		// evaluated again.
		Boolean visible = isReferenceVisible.get(chapterReference);
		if (visible == null) {
			anyVisible = false;
			Set<IQuestionReference> questionReferences = chapterReference.getQuestionReferences();
			for (Iterator<IQuestionReference> i = questionReferences.iterator(); i.hasNext();) {
				IQuestionReference questionReference = i.next();
				// The recursive call comes before the || so every question is evaluated and cached
				// even after one is found visible. Example: questions A, targeted by a rule, and
				// B, untargeted, give A false, B true and the chapter true.
				anyVisible = isQuestionReferenceVisible(questionReference) || anyVisible;
			}
			Set<IChapterReference> chapterReferences = chapterReference.getSubChapters();
			for (Iterator<IChapterReference> i = chapterReferences.iterator(); i.hasNext();) {
				IChapterReference subChapterReference = i.next();
				anyVisible = isChapterReferenceVisible(subChapterReference) || anyVisible;
			}

			// A chapter with no questions and no subchapters ends up hidden.
			visible = anyVisible;
			isReferenceVisible.put(chapterReference, visible);
		}
		return visible;
	}

	/**
	 * Returns true when a QuestionReference is visible for the entire
	 * ScorecardTemplate, otherwise returns false
	 * 
	 * @param questionReference
	 * @return boolean
	 */
	private boolean isQuestionReferenceVisible(IQuestionReference questionReference) {
		Boolean visible = isReferenceVisible.get(questionReference);
		if (visible == null) {
			EVADependencyRule evaDependencyRule;
			ScorecardTemplate scorecardTemplate;
			Set<EVADependencyRule> evaDependencyRuleSet;
			// A question is visible by default and becomes hidden when any respond rule of the
			// template targets its question pointer.
			visible = Boolean.TRUE;
			// Reads the template from the stored rating, which is why the rating field must be
			// assigned before initialization runs.
			scorecardTemplate = (ScorecardTemplate) abstractRating.getQuestionnaire();
			evaDependencyRuleSet = scorecardTemplate.getRespondRules();
			for (Iterator<EVADependencyRule> i = evaDependencyRuleSet.iterator(); i.hasNext();) {
				evaDependencyRule = i.next();
				// Matching compares the rule's target with the reference's pointer by equals; the
				// first match settles the result, so later rules are not checked.
				if (evaDependencyRule.getTargetQuestionPointer().equals(questionReference.getQuestionPointer())) {
					visible = Boolean.FALSE;
					break;
				}
			}

			// Hidden results are cached too, so each question is checked against the rules at most
			// once per initialization.
			isReferenceVisible.put(questionReference, visible);
		}
		return visible;
	}
}
