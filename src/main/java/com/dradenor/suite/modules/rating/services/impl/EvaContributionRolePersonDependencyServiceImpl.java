/*
 * Records which accounts contribute to which questions of a rating through their scorecard roles.
 * A save call clears the two lookup maps and the rating's role-person dependencies, then rebuilds
 * the maps from the rating's criteria set and scorecard template. It creates one dependency per
 * role and account, asks the evaluator processor to assign each account to its role's questions,
 * keeps a contribution record per assignment, and then calls processSave. The maps and the
 * processor are instance state that each save call overwrites. Removal and role lookup query the
 * stored contribution records by rating, question reference and account.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ContributeAs;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.process.PollingMethod;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationContributionRolePersonDependency;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationRolePersonDependency;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.EvaContributionRolePersonDependencyService;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class EvaContributionRolePersonDependencyServiceImpl implements EvaContributionRolePersonDependencyService {
	// #region <properties>

	private DAO<EvaluationContributionRolePersonDependency> evaluationContributionRolePersonDependencyDao = DAOImpl.createDAO(EvaluationContributionRolePersonDependency.class);

	/**
	 * Maps a question pointer to the criteria set's question reference; filled by initData and
	 * read when role targets are resolved.
	 */
	private Map<QuestionPointer, IQuestionReference> questionPointerQuestionReferenceMap;

	/**
	 * Maps a role to the question references its members evaluate; a role absent from this map
	 * gets no assignments.
	 */
	private Map<EVAScorecardRole, Set<IQuestionReference>> scorecardRoleSetQuestionRefMap;

	/**
	 * Set by the second constructor and replaced on every save call.
	 */
	private IEvaluatorProcessor evaluatorProcessor;

	// #endregion

	// #region <constructors>

	public EvaContributionRolePersonDependencyServiceImpl() {
		// Both maps start empty, and the processor stays null here until a save call supplies one.
		scorecardRoleSetQuestionRefMap = new HashMap<EVAScorecardRole, Set<IQuestionReference>>();
		questionPointerQuestionReferenceMap = new HashMap<QuestionPointer, IQuestionReference>();
	}

	public EvaContributionRolePersonDependencyServiceImpl(IEvaluatorProcessor evaluatorProcessor) {
		this();
		this.evaluatorProcessor = evaluatorProcessor;
	}

	// #endregion

	// #region <serice implementation>

	@Transactional
	@Override
	public void saveAssignedContributionByRoles(final Map<EVAScorecardRole, Set<Account>> roleSetMap, final Rating rating,
			final IEvaluatorProcessor evaluatorProcessor) {
		// The argument replaces any processor supplied by the constructor, and a null one fails
		// before the rating is changed.
		this.evaluatorProcessor = evaluatorProcessor;
		if (this.evaluatorProcessor == null) {
			throw new RuntimeException("evaluatorProcessor should be not null");
		}
		// Clearing first keeps entries from a previous rating out of this rating's lookups.
		clearMaps();
		// Existing role-person dependencies are discarded and rebuilt from roleSetMap below.
		rating.getEvaluationRolePersonDependencies().clear();

		initData(rating);
		Set<EvaluationRolePersonDependency> evaluationRolePersonDependencies = new HashSet<EvaluationRolePersonDependency>();
		// preparing information
		for (Map.Entry<EVAScorecardRole, Set<Account>> roleAssociations : roleSetMap.entrySet()) {
			// get users by role
			Set<Account> internalAccountSet = roleAssociations.getValue();
			// iterating
			for (Account baseAccount : internalAccountSet) {

				// creating information about evaluators dependencies
				EvaluationRolePersonDependency evaluationRolePersonDependency = new EvaluationRolePersonDependency();
				// One dependency is made per role and account pair, so an account listed under two
				// roles gets two; each goes into both the local set and the rating.
				evaluationRolePersonDependency.setRating(rating);
				evaluationRolePersonDependency.setEvaScorecardRole(roleAssociations.getKey());
				evaluationRolePersonDependency.setBaseAccount(baseAccount);
				evaluationRolePersonDependencies.add(evaluationRolePersonDependency);
				rating.getEvaluationRolePersonDependencies().add(evaluationRolePersonDependency);
			}
		}
		// In SINGLE mode, a question that the processor already reports as evaluated is skipped.
		// Because the dependencies sit in a HashSet, which role's account reaches a shared
		// question first follows that set's iteration order.
		boolean singleEvaluator = rating.getEvaluationTemplate().getType().getPollingMethod().equals(PollingMethod.SINGLE);
		assignEvaluatorsByRoles(evaluationRolePersonDependencies, singleEvaluator);
		// Runs once, after every assignment is made.
		getEvaluatorProcessor().processSave();
	}

	@Override
	public void removeContributionByRoles(Map<Account, Set<IQuestionReference>> questionAccountMap, IAbstractInquiry inquiry) {
		// Other inquiry types, and ratings not based on an enhanced scorecard, are left untouched.
		if (inquiry instanceof Rating) {
			Rating rating = (Rating) inquiry;

			if (rating.isBasedOnEnhancedScorecard()) {
				for (Map.Entry<Account, Set<IQuestionReference>> questionAccount : questionAccountMap.entrySet()) {
					// procees all dependency
					Account account = questionAccount.getKey();
					Set<IQuestionReference> questionReferences = questionAccountMap.get(account);
					for (IQuestionReference questionReference : questionReferences) {
						// Each account and question pair is handled on its own, with one query per
						// pair.
						deleteAllDependencyByRating((Rating) inquiry, questionReference, account);
					}
				}
			}
		}

	}

	@Override
	public Set<EVAScorecardRole> getRolesByAccount(final IQuestionReference questionReference, final Account account, AbstractRating rating) {

		DetachedCriteria criteria = DetachedCriteria.forClass(EvaluationContributionRolePersonDependency.class);
		// Joins each contribution record to its role-person dependency and to that dependency's
		// rating.
		DetachedCriteria createdObjectCriteria = criteria.createAlias("evaluationRolePersonDependency", "evaluationRolePersonDependency").createAlias(
				"evaluationRolePersonDependency.rating", "rating");

		createdObjectCriteria.add(Restrictions.eq("questionReference", questionReference));
		createdObjectCriteria.add(Restrictions.eq("evaluationRolePersonDependency.baseAccount", account));
		createdObjectCriteria.add(Restrictions.eq("evaluationRolePersonDependency.rating", rating));
		// Projecting the role makes the query return EVAScorecardRole values rather than records;
		// the Set folds repeats, so two rows with the same role give one entry.
		createdObjectCriteria.setProjection(Projections.projectionList().add(Projections.property("evaluationRolePersonDependency.evaScorecardRole"),
				"evaScorecardRole"));

		List list = evaluationContributionRolePersonDependencyDao.findByCriteria(createdObjectCriteria);

		Set<EVAScorecardRole> result = new HashSet<EVAScorecardRole>();
		// No matching rows yield an empty set, never null.
		if (list != null && !list.isEmpty()) {
			result.addAll(list);
		}

		return result;
	}

	// #endregion

	// #region <private processing>
	/**
	 * Assigning evaluators for general inquiry
	 * 
	 */
	private void assignEvaluatorsByRoles(Set<EvaluationRolePersonDependency> evaluationRolePersonDependencies,
			boolean singleContributorPerCriterion) {

		for (EvaluationRolePersonDependency evaluationRolePersonDependency : evaluationRolePersonDependencies) {
			// find dependent questions based on general list
			Set<IQuestionReference> questionReferenceSet = findQuestionReferences(evaluationRolePersonDependency);
			// A role with no resolved questions is skipped, so its accounts get no assignment and
			// no contribution record.
			if (questionReferenceSet == null || questionReferenceSet.isEmpty()) {
				continue;
			}
			Account account = evaluationRolePersonDependency.getBaseAccount();
			for (IQuestionReference questionReference : questionReferenceSet) {
				if (singleContributorPerCriterion) {
					Boolean isExistEvaluator = getEvaluatorProcessor().isQuestionHasEvaluator(questionReference);
					if (isExistEvaluator) {

						continue;
					}
				}
				// assign questions to account
				getEvaluatorProcessor().assignEvaluator(account, questionReference, AbstractRatingService.ONE);
				// Each assignment is mirrored by a contribution record linking the role-person
				// dependency to the question, which removeContributionByRoles and
				// getRolesByAccount later query.
				EvaluationContributionRolePersonDependency personDependency = new EvaluationContributionRolePersonDependency(evaluationRolePersonDependency,
						questionReference);

				evaluationRolePersonDependency.getEvaContributionRolePersonDependencies().add(personDependency);
			}
		}
	}

	private Set<IQuestionReference> findQuestionReferences(EvaluationRolePersonDependency evaluationRolePersonDependency) {
		EVAScorecardRole role = evaluationRolePersonDependency.getEvaScorecardRole();
		// Returns null for a role with no entries; the caller treats that like an empty set.
		return scorecardRoleSetQuestionRefMap.get(role);
	}

	private void initData(Rating rating) {
		// The pointer map must be filled first, because building the role map looks targets up in
		// it.
		initializeQuestionPointerQuestionReferenceMap(rating.getCriteriaSet());
		// Assumes the rating's questionnaire is an AbstractScorecard; any other type fails the
		// cast.
		AbstractScorecard scorecard = (AbstractScorecard) rating.getQuestionnaire();
		initializeQuestionReferenceRolesMap(scorecard);
	}

	private void initializeQuestionPointerQuestionReferenceMap(AbstractScorecard abstractScorecard) {
		Set<IQuestionReference> references = abstractScorecard.getQuestionReferences();
		for (IQuestionReference questionReference : references) {
			// Keyed by pointer, so a later reference with the same pointer replaces an earlier
			// one.
			questionPointerQuestionReferenceMap.put((QuestionPointer) questionReference.getQuestionPointer(), questionReference);
		}
	}

	private void initializeQuestionReferenceRolesMap(AbstractScorecard abstractScorecard) {
		// Non-template scorecards leave the role map empty, so no evaluator is assigned.
		if (abstractScorecard.isScorecardTemplate()) {
			ScorecardTemplate template = (ScorecardTemplate) abstractScorecard;
			Set<EVADependencyRole> roleSet = template.getRespondRoles();
			for (EVADependencyRole evaDependencyRole : roleSet) {
				// A role with no contributeAs value is treated the same as one contributing as
				// EVALUATOR; other values are ignored.
				if (evaDependencyRole.getContributeAs() == null || (evaDependencyRole.getContributeAs() != null && evaDependencyRole.getContributeAs().equals(ContributeAs.EVALUATOR))) {
					EVAScorecardRole scorecardRole = evaDependencyRole.getEvaScorecardRole();
					// May be null when the target pointer is not in the criteria set, and then
					// the role is skipped.
					IQuestionReference iQuestionReference = questionPointerQuestionReferenceMap.get(evaDependencyRole.getTargetQuestionPointer());
					if (iQuestionReference == null) {
						continue;
					}
					// One role may target several questions, so its set is created on first use
					// and then extended.
					if (!scorecardRoleSetQuestionRefMap.containsKey(scorecardRole)) {
						HashSet<IQuestionReference> questionReferenceHashSet = new HashSet<IQuestionReference>();
						scorecardRoleSetQuestionRefMap.put(scorecardRole, questionReferenceHashSet);
					}
					scorecardRoleSetQuestionRefMap.get(scorecardRole).add(iQuestionReference);
				}
			}
		}
	}

	private void deleteAllDependencyByRating(Rating rating, IQuestionReference questionReference, Account account) {
		DetachedCriteria criteria = DetachedCriteria.forClass(EvaluationContributionRolePersonDependency.class);
		DetachedCriteria createdObjectCriteria = criteria.createAlias("evaluationRolePersonDependency", "evaluationRolePersonDependency").createAlias(
				"evaluationRolePersonDependency.rating", "rating");

		createdObjectCriteria.add(Restrictions.eq("rating.id", rating.getId()));
		createdObjectCriteria.add(Restrictions.eq("questionReference", questionReference));
		createdObjectCriteria.add(Restrictions.eq("evaluationRolePersonDependency.baseAccount", account));

		// Only in-memory collections change here: matching records are removed from every
		// role-person dependency of the rating, whatever role each dependency holds.
		List<EvaluationContributionRolePersonDependency> list = evaluationContributionRolePersonDependencyDao.findByCriteria(createdObjectCriteria);
		for (EvaluationRolePersonDependency evaDeps : rating.getEvaluationRolePersonDependencies()) {
			Set<EvaluationContributionRolePersonDependency> evaContDeps = evaDeps.getEvaContributionRolePersonDependencies();
			evaContDeps.removeAll(list);
		}

	}

	private void clearMaps() {
		scorecardRoleSetQuestionRefMap.clear();
		questionPointerQuestionReferenceMap.clear();
	}

	// #endregion

	// #region <getters/setters>

	public IEvaluatorProcessor getEvaluatorProcessor() {
		return evaluatorProcessor;
	}

	// #endregion

}
