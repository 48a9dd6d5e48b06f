/*
 * Answers a secondary rating's dependent contributions automatically from the results of a primary
 * evaluation, and queries which primary ratings, and which initiators, still block that secondary
 * rating. The entry point is processDependentContributions. It maps each target question of the
 * scorecard's respond rules to a source, which is a question, a chapter or the whole evaluation.
 * For each contribution whose primary evaluation is released, it turns that source's score into a
 * numeric value or into a selected possible answer. finishSecondaryContribution runs this for
 * every in-progress contribution of a primary rating and then recalculates the secondary score.
 * The exclude methods only change status. The loaders, inquiryService and the inherited
 * answerService are shared by all methods.
 */
package com.dradenor.suite.modules.rating.services.contribution.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyAnswerStepsDistribution;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVADependencyRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IDependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAChapterScore;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.contribution.EVADependentContributionService;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessor;
import com.dradenor.suite.modules.rating.services.impl.AnswerProcessorFactory;
import com.dradenor.suite.modules.rating.services.impl.operator.EVChapterReferenceLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingContributionLoaderImpl;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantCriteriaBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.transaction.annotation.Transactional;

/**
 * Persists EVADependentContribution through the DAO created in the constructor, so the inherited
 * getDao and save work on that entity.
 */
public class EVADependentContributionServiceImpl
		extends
		ResponderContributionServiceImpl<EVADependentContribution>
		implements EVADependentContributionService {

	// Injected on setter
	private EvaluationService inquiryService;

	/**
	 * Cast to RatingLoaderImpl wherever it is used, so any other Loader implementation here fails
	 * with a ClassCastException.
	 */
	@Operator(Rating.class)
	private Loader<Rating> ratingLoader;

	/**
	 * Used only to reload a matched rule by id before its step distributions are read.
	 */
	@Operator(EVADependencyRule.class)
	private Loader<EVADependencyRule> dependencyRuleLoader;

	/**
	 * Must be an EVChapterReferenceLoaderImpl; chapter references are initialized through it
	 * before their pointers are compared.
	 */
	@Operator(EVChapterReference.class)
	private Loader<EVChapterReference> chapterLoader;

	/**
	 * Must be a RatingContributionLoaderImpl; it initializes the whole contribution set before the
	 * contributions are answered.
	 */
	@Operator(RatingContribution.class)
	private Loader<RatingContribution> ratingContributionLoader;

	public EVADependentContributionServiceImpl() {
		super(DAOImpl.createDAO(EVADependentContribution.class));
	}

	/**
	 * Sets the inquiry service.
	 * 
	 * @param inquiryService
	 */
	public void setInquiryService(final EvaluationService inquiryService) {
		this.inquiryService = inquiryService;
	}

	/**
	 * The class which this service can process.
	 */
	@Override
	protected Class<? extends IReference> contributionClass() {
		return EVADependentContribution.class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String finishSecondaryContribution(final Rating rating) {
		// Collects the ids of the secondary ratings, separated by commas. Ids 7 and 9 give "7,9";
		// with no match the result is an empty string.
		StringBuffer ratings = new StringBuffer();

		final DetachedCriteria criteria = DetachedCriteria.forClass(EVADependentContribution.class);
		criteria.add(Restrictions.eq("primaryEvaluation", rating));
		criteria.add(Restrictions.eq("status", ContributionStatus.IN_PROGRESS));
		// Removes duplicate root rows, so each contribution, and each id, is processed once.
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		final List<EVADependentContribution> contributions = getDao().findByCriteria(criteria);
		for (EVADependentContribution contribution : contributions) {
			// The contribution's inquiry is the secondary rating; the argument passed in is its
			// primary evaluation.
			Rating secondaryRating = (Rating) contribution.getInquiry();

			// initialize scorecard and references before the score is calculated
			((RatingLoaderImpl) ratingLoader).initializeScorecardAndReferences(secondaryRating);

			// Wrapping one contribution at a time means each secondary rating uses its own
			// scorecard rules and filter date.
			processDependentContributions(secondaryRating, Arrays.asList(contribution));

			if (ratings.length() > 0)
				ratings.append(",");
			ratings.append(String.valueOf(secondaryRating.getId()));

			// Comes after processDependentContributions so the score reflects the answers just
			// written.
			inquiryService.calculateScore(secondaryRating);
		}
		return ratings.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String excludeSecondaryContribution(final Rating rating) {
		// Each in-progress contribution of this primary rating becomes EXCLUDED; the returned ids
		// are the affected secondary ratings.
		StringBuffer ratings = new StringBuffer();

		final DetachedCriteria criteria = DetachedCriteria.forClass(EVADependentContribution.class);
		criteria.add(Restrictions.eq("primaryEvaluation", rating));
		criteria.add(Restrictions.eq("status", ContributionStatus.IN_PROGRESS));

		for (EVADependentContribution contribution : (List<EVADependentContribution>) getDao().findByCriteria(criteria)) {
			contribution.setStatus(ContributionStatus.EXCLUDED);
			// Saved one by one, so contributions handled before a failing save keep their new
			// status.
			save(contribution);

			if (ratings.length() > 0)
				ratings.append(",");
			ratings.append(String.valueOf(contribution.getInquiry().getId()));
		}
		return ratings.toString();
	}

	/**
	 * Perform the automatic evaluation based on primary evaluation answers.
	 *
	 * @param dependentContribution
	 *            - dependent contribution
	 * @param answerCollection
	 *            - answer collection of contribution
	 * @param targetSourcePointerMap
	 *            - target source pointer map
	 * @param evaDependencyRuleSet
	 *            - set of dependency rule
	 * @param dateSelectedForFilter
	 *            - data selected for filter
	 * @return <code>boolean</code> - true if all questions in contribution have answers
	 */
	private boolean performAutomaticEvaluationByDependentContribution(final EVADependentContribution dependentContribution,
			Collection<IAbstractAnswer> answerCollection,
			Map<QuestionPointer, IHistorizableObjectPointer<? extends IHistorizable>> targetSourcePointerMap,
			Collection<EVADependencyRule> evaDependencyRuleSet, Date dateSelectedForFilter) {

		// The primary evaluation provides every source value: its result percentage, its chapter
		// scores, and its answers to the source questions.
		Rating primaryEvaluation = ((RatingLoaderImpl) ratingLoader)
				.loadWithoutInitialization(dependentContribution.getPrimaryEvaluation().getId());

		// Turns false as soon as an answer is removed because it has neither a source value nor an
		// allowed NA.
		boolean allQuestionsHaveAnswer = true;

		// An explicit iterator is used so answers can be dropped during the loop through
		// answerIterator.remove().
		for (final Iterator<IAbstractAnswer> answerIterator = answerCollection.iterator(); answerIterator.hasNext();) {
			IAbstractAnswer answer = answerIterator.next();

			// The pointer matches the keys built from the rules' target question pointers in
			// processDependentContributions.
			QuestionPointer targetQuestion = answer.getQuestion().getHistoryDescription()
					.getHistorizableObjectPointer();
			if (!targetSourcePointerMap.containsKey(targetQuestion)) {
				// no dependency rule exists for this question, so it is left as it is
				continue;
			}
			// A key that is present with a null value marks a rule that has no source question and
			// no source chapter.
			IHistorizableObjectPointer sourceElement = targetSourcePointerMap.get(targetQuestion);

			// Starts at zero; the question branch also uses it to add up the source scores.
			BigDecimal score = AbstractRatingService.ZERO;

			if (sourceElement == null) {
				// without a source element the score is the Total Evaluation score rounded without decimal points
				score = primaryEvaluation.getResultPercentage().setScale(0, NumberUtil.DEFAULT_ROUNDING_MODE);
			}
			else if (sourceElement instanceof ChapterPointer) {
				// Collect scores from chapters and check if score for the source is available

				Map<IChapterReference, EVAChapterScore> chaptersScores = primaryEvaluation.getChaptersScores();

				// Stays false when the source chapter has no entry or is only present as not
				// applicable.
				boolean chapterHasScore = false;

				for (Map.Entry<IChapterReference, EVAChapterScore> chapterScoreEntry : chaptersScores.entrySet()) {
					// A chapter marked not applicable is skipped, so it is handled like a chapter
					// that has no score.
					if (chapterScoreEntry.getValue().isNotApplicable()) {
						continue;
					}

					// We need to initialize chapter pointer (if Historizable pointer is proxy)
					IChapterReference loadChapterPointer = ((EVChapterReferenceLoaderImpl) chapterLoader)
							.initializeChapterPointer(chapterScoreEntry.getKey().getId());

					// The first applicable chapter whose pointer equals the source supplies the
					// score, rounded to a whole number.
					if (sourceElement.equals(loadChapterPointer.getChapterPointer())) {
						score = chapterScoreEntry.getValue().getScore().setScale(0, NumberUtil.DEFAULT_ROUNDING_MODE);
						chapterHasScore = true;

						break;
					}
				}

				// With no chapter score, the answer is marked NA if the question allows it and
				// removed otherwise; the continue skips value calculation in both cases.
				if (!chapterHasScore) {
					if (isQuestionAllowNA(dependentContribution, targetQuestion)) {
						// case if question contains NA in possible answers
						answer.setAnsweredNotApplicable(true);
					}
					else
					{
						// If question not allow NA answer then remove it from contribution
						answerIterator.remove();
						allQuestionsHaveAnswer = false;
					}

					continue;
				}
			}
			else if (sourceElement instanceof QuestionPointer) {
				// Gets the primary evaluation's answers to the source question on the rating's
				// filter date; the result can contain several answers.
				List<IAbstractAnswer> sourceAnswers = answerService.getAnswersByInquiryAndQuestionOnDate(primaryEvaluation, sourceElement,
						dateSelectedForFilter);

				// size is the divisor of the average; each NA answer lowers it by one.
				int size = sourceAnswers.size();
				int answerNotReceivedSize = 0;

				for (IAbstractAnswer sourceAnswer : sourceAnswers) {
					// Counts excluded hard-fact answers that were not manually overwritten; unless
					// they are also NA, they still count in the average.
					if (sourceAnswer.isExclude() && sourceAnswer instanceof HardFactAnswer && !((HardFactAnswer) sourceAnswer).isManualOverwrite()) {
						answerNotReceivedSize += 1;
					}

					if (sourceAnswer.isAnsweredNotApplicable()) {
						size--;
						continue;
					}
					// A null score adds zero but stays in the divisor. Scores 80 and null plus one
					// NA answer give size 2 and a sum of 80, so the value is 40.00.
					BigDecimal i = sourceAnswer.getScore() != null ? sourceAnswer.getScore() : AbstractRatingService.ZERO;
					score = score.add(i);
				}

				// Reached when the list is empty or every source answer is NA.
				if (size == 0) {
					if (sourceAnswers.size() > 0) {
						// Set only when there are source answers; true only if every one was an
						// excluded, not overwritten hard fact. Three of three gives true, two of
						// three gives false.
						answer.setExclude(answerNotReceivedSize == sourceAnswers.size());
					}

					if (isQuestionAllowNA(dependentContribution, targetQuestion)) {
						// if source and target questions allow NA answer than target question should have NA answer too
						answer.setAnsweredNotApplicable(true);
					}
					else
					{
						// If not so than we remove the answer from contribution
						answerIterator.remove();
						allQuestionsHaveAnswer = false;
					}

					continue;
				}

				// Averages to two decimals. Scores 70 and 85 give 155 divided by 2, which is
				// 77.50. Chapter and whole-evaluation scores, by contrast, have already been
				// rounded to whole numbers.
				score = score.divide(new BigDecimal(size), 2, NumberUtil.DEFAULT_ROUNDING_MODE);
			}

			// process calculate answer value boolean type or other
			processCalculateAnswerValue(answer, score, evaDependencyRuleSet);
		}
		// True only if no answer was removed; skipped and NA answers do not change it.
		return allQuestionsHaveAnswer;
	}

	/**
	 * Define, if question contains NA in possible answers.
	 *
	 * @param dependentContribution
	 *            - dependent contribution
	 * @param questionPointer
	 *            - target question pointer
	 * @return <code>boolean</code> - true if question contains NA in possible answers
	 */
	private boolean isQuestionAllowNA(final EVADependentContribution dependentContribution, final QuestionPointer questionPointer) {
		// The first contribution item whose question pointer matches decides; if none matches, NA
		// counts as not allowed.
		boolean questionAllowNA = false;
		for (IContributionItem contributionItem : dependentContribution.getContributionItems()) {
			if (contributionItem.getReference().getQuestionPointer().equals(questionPointer)) {
				questionAllowNA = contributionItem.getReference().isAllowNA();
				break;
			}
		}
		return questionAllowNA;
	}

	/**
	 * Calculate the answer value boolean type or other.
	 *
	 * @param answer
	 *            - answer element
	 * @param score
	 *            - answer score
	 * @param evaDependencyRuleSet
	 *            - set of dependency rule
	 */
	private void processCalculateAnswerValue(final IAbstractAnswer answer, final BigDecimal score, final Collection<EVADependencyRule> evaDependencyRuleSet) {
		// Numeric answers take the score unchanged, with zero or two decimals depending on the
		// source.
		if (answer instanceof RatingNumericAnswer) {
			((RatingNumericAnswer) answer).setAnswer(score);
		}
		else if (answer instanceof RatingSelectedAnswer) {
			// The cast requires every selected-answer question to use a RatingSetOfPossibleAnswers
			// format.
			final RatingSetOfPossibleAnswers ratingSetOfPossibleAnswers = (RatingSetOfPossibleAnswers) answer.getQuestion()
					.getExpectedFormatForAnswer();
			// Copied into a list so possible answers can be picked by position; the order of
			// getPossibleAnswers decides the mapping.
			final List<IPossibleAnswer> iPossibleAnswerList = new ArrayList<IPossibleAnswer>(ratingSetOfPossibleAnswers.getPossibleAnswers());

			IPossibleAnswer properAnswer = null;
			List<EVADependencyAnswerStepsDistribution> stepsDistributions = null;
			// The first rule whose target question equals this answer's question is used; it is
			// reloaded so its step distributions can be read.
			for (EVADependencyRule dependencyRule : evaDependencyRuleSet) {
				final EVADependencyRule rule = dependencyRule;
				if (rule.getTargetQuestion().equals(answer.getQuestion())) {
					dependencyRule = dependencyRuleLoader.load(dependencyRule.getId());
					stepsDistributions = dependencyRule.getDependencyAnswerStepsDistributions();
					break;
				}
			}

			// Without a matching rule the method returns and the selected answer is left
			// unchanged.
			if (stepsDistributions != null) {
				for (int i = 0; i < stepsDistributions.size(); i++) {
					final EVADependencyAnswerStepsDistribution stepsDistribution = stepsDistributions.get(i);
					final BigDecimal leftBound = stepsDistribution.getLeftBound();
					final BigDecimal rightBound = stepsDistribution.getRightBound();

					// Bounds are inclusive and the first step that contains the score wins. Step i
					// selects possible answer i, so both lists must be in the same order. With
					// steps [0,49] and [50,100], a score of 62 picks the second answer, while
					// 49.50 falls in neither step.
					if (leftBound.compareTo(score) <= 0 && rightBound.compareTo(score) >= 0) {
						properAnswer = iPossibleAnswerList.get(i);
						break;
					}
				}
			}
			else {
				return;
			}

			// If no step contained the score, the previous selection stays.
			if (properAnswer != null)
				((RatingSelectedAnswer) answer).setAnswer(properAnswer);
		}
	}

	/**
	 * Automatically respond (process) all given dependent contributions.
	 *
	 * @param dependentContributionSet
	 *            - set of dependent contributions for responding
	 */
	@Override
	public void processDependentContributions(final Rating rating, final Collection<EVADependentContribution> dependentContributionSet) {
		// Maps each target question to its source pointer; a null value means the whole
		// evaluation's percentage is the source.
		final Map<QuestionPointer, IHistorizableObjectPointer<? extends IHistorizable>> targetSourcePointerMap = new HashMap<QuestionPointer, IHistorizableObjectPointer<? extends IHistorizable>>();

		// In case when scorecard is enhanced it is necessary to initialize questions dependencies and create questions map
		Set<EVADependencyRule> evaDependencyRuleSet = null;
		// Only enhanced scorecards carry respond rules. Otherwise the map stays empty and the rule
		// set null, but then the branch below never runs, so the null set is never read.
		if (rating.isBasedOnEnhancedScorecard()) {
			evaDependencyRuleSet = ((ScorecardTemplate) rating.getQuestionnaire()).getRespondRules();

			for (EVADependencyRule evaDependencyRule : evaDependencyRuleSet) {
				if (evaDependencyRule.getSourceQuestionPointer() != null) {
					// A source question takes precedence over a source chapter. A later rule with
					// the same target replaces the earlier map entry.
					targetSourcePointerMap.put(evaDependencyRule.getTargetQuestionPointer(), evaDependencyRule.getSourceQuestionPointer());
				}
				else if (evaDependencyRule.getSourceChapterPointer() != null) {
					targetSourcePointerMap.put(evaDependencyRule.getTargetQuestionPointer(), evaDependencyRule.getSourceChapterPointer());
				}
				else {
					targetSourcePointerMap.put(evaDependencyRule.getTargetQuestionPointer(), null);
				}
			}
		}

		// One factory serves all contributions; its slice date is set before any processor is
		// created.
		AnswerProcessorFactory answerFactory = new AnswerProcessorFactory(answerService, inquiryService);
		Date dateSelectedForFilter = RatingServiceUtil.getDateSelectedForFilter(rating);
		answerFactory.setSelectedSliceOnDate(dateSelectedForFilter);

		((RatingContributionLoaderImpl) ratingContributionLoader).initializeContributions(dependentContributionSet);

		// Every contribution is set to IN_PROGRESS and saved, even when its primary evaluation is
		// not released and nothing is answered.
		for (IDependentContribution autoResponderContribution : dependentContributionSet) {
			// Update status to InProgress for the dependent responder
			autoResponderContribution.setStatus(ContributionStatus.IN_PROGRESS);

			// Respond to dependent questionnaire only if related primary questionnaire is RELEASED
			if (rating.isBasedOnEnhancedScorecard()
					&& InquiryStatus.RELEASED.equals(((EVADependentContribution) autoResponderContribution).getPrimaryEvaluation().getStatus())) {
				// load the primary evaluation
				((RatingLoaderImpl) ratingLoader)
						.loadWithoutInitialization(((EVADependentContribution) autoResponderContribution).getPrimaryEvaluation().getId());

				// The processor supplies the answer objects that
				// performAutomaticEvaluationByDependentContribution fills in or removes.
				AnswerProcessor processor = answerFactory.createAnswerProcessor(autoResponderContribution);
				Collection<IAbstractAnswer> answerCollection = processor.getAnswers();
				boolean allQuestionsHaveAnswers = performAutomaticEvaluationByDependentContribution(
						(EVADependentContribution) autoResponderContribution,
						answerCollection, targetSourcePointerMap, evaDependencyRuleSet, dateSelectedForFilter);

				// Only a complete answer set finishes the contribution; otherwise it stays
				// IN_PROGRESS.
				if (allQuestionsHaveAnswers) {
					autoResponderContribution.setStatus(ContributionStatus.FINISHED);
					autoResponderContribution.setFinishedOn(new Date());
				}

				// Called on the shared factory after each evaluated contribution, before the
				// contribution itself is saved.
				answerFactory.processSave();
			}

			save((EVADependentContribution) autoResponderContribution);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String excludePrimaryContributions(final Rating rating) {
		// Matches contributions whose secondary rating is the given rating and whose status is
		// IN_PROGRESS or CREATED, and sets them to EXCLUDED. Every appended id is that rating's
		// id, so two contributions for rating 5 return "5,5".
		StringBuffer ratings = new StringBuffer();

		final DetachedCriteria criteria = DetachedCriteria.forClass(EVADependentContribution.class);
		criteria.add(Restrictions.eq("inquiry", rating));
		criteria.add(Restrictions.or(Restrictions.eq("status", ContributionStatus.IN_PROGRESS), Restrictions.eq("status", ContributionStatus.CREATED)));
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		final List<EVADependentContribution> contributions = getDao().findByCriteria(criteria);
		for (EVADependentContribution contribution : contributions) {
			contribution.setStatus(ContributionStatus.EXCLUDED);
			save(contribution);

			if (ratings.length() > 0)
				ratings.append(",");
			ratings.append(String.valueOf(contribution.getInquiry().getId()));
		}
		return ratings.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Account> getResponsiblesForUnfinishedPrimaryRatings(final Rating secondaryRating) {
		// Subquery: the ids of the primary evaluations of this secondary rating's contributions
		// that are not excluded, not finished and have deleteFlag '0' in SQL.
		final DetachedCriteria criteria = DetachedCriteria.forClass(EVADependentContribution.class);
		criteria.add(Restrictions.eq("inquiry.id", secondaryRating.getId()));
		criteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
		criteria.add(Restrictions.ne("status", ContributionStatus.FINISHED));
		criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
		criteria.createAlias("primaryEvaluation", "pe");
		criteria.setProjection(Projections.property("pe.id"));

		// Finds participants that reference a Rating with the initiator role and whose referenced
		// id is in the subquery; each account is returned once.
		final DetachedCriteria participantCriteria = DetachedCriteria.forClass(AccountParticipant.class, "accountParticipant");
		participantCriteria.add(Restrictions.eq("dynamicReference.domainObjectClassName", Rating.class.getName()));
		participantCriteria.createCriteria("roles").add(
				Restrictions.eq("role", ParticipantsUtil.convertParticipantRolesToStringPresentation(EvaRatingParticipantRole.INITIATOR)));

		participantCriteria.add(Subqueries.propertyIn("dynamicReference.domainObjectId", criteria));
		participantCriteria.setProjection(Projections.distinct(Projections.property("account")));

		return getDao().findByCriteria(participantCriteria);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@Transactional(readOnly = true)
	public List<Rating> getUnfinishedPrimaryRatings(final Rating secondaryRating, final Account responsible) {
		// Runs in a read-only transaction and passes this service to the static loader.
		return loadUnfinishedPrimaryRatings(this, secondaryRating, responsible);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<EVADependentContribution> loadDependentContributions(final Rating secondaryRating) {
		// Unlike the unfinished queries, finished contributions are included here; only excluded
		// and deleted ones are left out.
		final DetachedCriteria criteria = DetachedCriteria.forClass(EVADependentContribution.class);
		criteria.add(Restrictions.eq("inquiry.id", secondaryRating.getId()));
		criteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
		criteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
		criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

		return getDao().findByCriteria(criteria);
	}

	// Loads the unfinished primary ratings of the given secondary rating where the responsible is initiator
	final static List loadUnfinishedPrimaryRatings(final EVADependentContributionServiceImpl service, final Rating secondaryRating,
			final Account responsible) {
		// Static and package-visible so callers in this package can run the query for a given
		// service instance, including its private ratingLoader.
		final DetachedCriteria contributionCriteria = DetachedCriteria.forClass(EVADependentContribution.class);
		contributionCriteria.add(Restrictions.eq("inquiry.id", secondaryRating.getId()));
		contributionCriteria.add(Restrictions.ne("status", ContributionStatus.EXCLUDED));
		contributionCriteria.add(Restrictions.ne("status", ContributionStatus.FINISHED));
		contributionCriteria.add(Restrictions.sqlRestriction("{alias}.deleteFlag='0'"));
		// Returns each primary evaluation once, not the contributions themselves.
		contributionCriteria.setProjection(Projections.distinct(Projections.property("primaryEvaluation")));

		// Joins the primary evaluation as "pe" so the builder can require the responsible account
		// as its initiator.
		final DetachedCriteria primaryEvaCriteria = contributionCriteria.createCriteria("primaryEvaluation", "pe");
		EvaParticipantCriteriaBuilder.addParticipantRestriction(primaryEvaCriteria, responsible, EvaRatingParticipantRole.INITIATOR);

		final List<Rating> ratings = service.getDao().findByCriteria(contributionCriteria);
		// Each primary rating is initialized for variable substitution before it is returned.
		for (Rating primaryRating : ratings) {
			((RatingLoaderImpl) service.ratingLoader).initializeForVariablesSubstitutor(primaryRating);
		}

		return ratings;
	}

}
