/*
 * Hibernate-backed coordinator contribution service. Two queries share one criteria builder that
 * selects the rating's unfinished coordinator contributions; one projects a row count, the other
 * the respondedBy accounts. allCoordinatedQuestionsAssigned works in memory instead. It starts
 * from the coordinator's own question references and removes each one that other contributions or
 * hard fact rules already cover.
 */
package com.dradenor.suite.modules.rating.services.contribution.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.contribution.ICoordinatorContributionService;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class CoordinatorContributionServiceImpl extends ResponderContributionServiceImpl<RatingHumanCoordinatorResponderContribution> implements ICoordinatorContributionService {

	public CoordinatorContributionServiceImpl() {
		// The base class gets a DAO bound to RatingHumanCoordinatorResponderContribution, which
		// getDao() later returns for the criteria queries.
		super(DAOImpl.createDAO(RatingHumanCoordinatorResponderContribution.class));
	}

	@Override
	protected Class<? extends IReference> contributionClass() {
		return RatingHumanCoordinatorResponderContribution.class;
	}

	@Override
	@Transactional (readOnly = true)
	public boolean hasNotFinishedCoordinatorContributions(Rating rating) {
		
		// The builder checks that rating is non-null, so a null rating fails here before any query
		// runs.
		DetachedCriteria criteria = buildNotFinishedCoordinatorContributionsCriteria(rating);
		
		criteria.setProjection(Projections.rowCount());
		// A rowCount projection yields exactly one row, so get(0) holds the count even when
		// nothing matches.
		List<Long> countList = getDao().findByCriteria(criteria);
		if (countList.get(0) > 0){
			return true;
		}
		return false;
	}


	@Override
	@Transactional (readOnly = true)
	public Collection<Account> getNotFinishedCoordinatorAccounts(Rating rating) {

		DetachedCriteria criteria = buildNotFinishedCoordinatorContributionsCriteria(rating);
		
		criteria.setProjection(Projections.property("respondedBy"));
		return getDao().findByCriteria(criteria);
	}


	private DetachedCriteria buildNotFinishedCoordinatorContributionsCriteria(Rating rating) {
		Preconditions.checkNotNull(rating);
		
		DetachedCriteria criteria = DetachedCriteria.forClass(RatingHumanCoordinatorResponderContribution.class);
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
		
		// Matches contributions by the rating's id through the inquiry association.
		criteria.add(Restrictions.eq("inquiry.id", rating.getId()));
		criteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
		criteria.add(Restrictions.ne("status", ContributionStatus.FINISHED));

		// Hibernate replaces {alias} with the root table alias, keeping only rows whose deleteFlag
		// column equals '0'.
		criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));

		return criteria;
	}

	@Override
	public boolean allCoordinatedQuestionsAssigned(Rating rating, RatingHumanCoordinatorResponderContribution coordinatorContribution) {
		
		final Account coordinator = coordinatorContribution.getRespondedBy();
		final Set<IQuestionReference> questions = new HashSet<>();
		// Seeds the set with every question the coordinator holds; entries are removed below as
		// they are found covered.
		for (IContributionItem ci : coordinatorContribution.getContributionItems()) {
			questions.add(DomainObjectUtil.unwrapAndCast(ci.getReference(), IQuestionReference.class));
		}
		// Checks only the inquiry's own contributions. Coordinator contributions are skipped, as
		// are contributions with null or empty item lists. An item covers its question when it has
		// no coordinator or names this coordinator.
		for (IAbstractResponderContribution responderContribution : this.getResponderContributionsForInquiry(rating)) {
			if (responderContribution instanceof RatingHumanCoordinatorResponderContribution || responderContribution.getContributionItems() == null || responderContribution.getContributionItems().size()==0) {
				continue;
			}
			for (IContributionItem ci : responderContribution.getContributionItems()) {
				// Example: the coordinator holds Q1, Q2 and Q3. An evaluator item for Q1 has no
				// coordinator, and one for Q2 names another coordinator. Only Q1 is removed,
				// leaving Q2 and Q3.
				if (ci.getCoordinator() == null || coordinator.equals(ci.getCoordinator())) {
					questions.remove(ci.getReference());
				}
			}
		}
		
		if (rating.isBasedOnEnhancedScorecard()) {
			/* the first question matching each hard fact rule that is not VISIBLE_WITH_OVERWRITE needs no assignment */
			final Collection<IQuestionReference> questionsWithHardfacts = new HashSet<>();
			// The cast expects enhanced-scorecard ratings to carry a ScorecardTemplate
			// questionnaire; any other type throws ClassCastException.
			for (EVAHardFactRule hfRule : ((ScorecardTemplate) rating.getQuestionnaire()).getEvaHardFactRules()) {
				if (hfRule.getHardFactMethod() != HardFactMethod.VISIBLE_WITH_OVERWRITE) {
					final QuestionPointer hftQuestionPointer = hfRule.getQuestionPointer();
					for (IQuestionReference question : questions) {
						if (hftQuestionPointer.equals(question.getQuestionPointer())) {
							questionsWithHardfacts.add(question);
							break;
						}
					}
				}
			}
			questions.removeAll(questionsWithHardfacts);
		}
				
		// Continuing the example, a non-overwrite rule on Q3's pointer removes Q3, but Q2 remains,
		// so the result is false.
		return questions.isEmpty();
	}
}
