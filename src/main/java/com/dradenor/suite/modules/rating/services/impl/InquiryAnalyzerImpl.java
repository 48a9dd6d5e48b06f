/*
 * Computes a rating's overall score, its per-chapter and per-question score entries and its result
 * class from the answers of its responder contributions, filtered to the rating's selected date.
 * calculateScore loads the contributions and maps each one to its dated answers in service order.
 * For weighted-average scoring it walks top-level chapters recursively through calculateNodeScore
 * and then top-level questions, weighting each by WeightCalculator relative weights. For additive
 * scoring it sums plain question scores. The raw score is then normalised into the min/max range,
 * adjusted by bonus and malus, clamped, and matched against the inquiry classes. Separate entry
 * points average presentation scores for one contribution or for earlier ratings, and report
 * whether a question counts as answered.
 */
package com.dradenor.suite.modules.rating.services.impl;

import static com.dradenor.suite.kernel.util.NumberUtil.DEFAULT_ROUNDING_MODE;
import static com.dradenor.suite.modules.rating.definition.RatingModule.DEFAULT_NUMBER_DECIMALS;
import static com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus.FINISHED;
import static com.dradenor.suite.modules.rating.services.AbstractRatingService.HUNDRED;
import static com.dradenor.suite.modules.rating.services.AbstractRatingService.ZERO;
import static com.dradenor.suite.modules.rating.services.EvaScorecardUtil.allQuestionsAreTextCriterions;
import static com.dradenor.suite.modules.rating.services.PresentationScoreUtil.getPresentationResult;
import static com.dradenor.suite.modules.rating.services.PresentationScoreUtil.getPresentationScore;
import static com.dradenor.suite.modules.rating.services.PresentationScoreUtil.updateScoreResult;
import static com.dradenor.suite.modules.rating.services.RatingServiceUtil.getDateSelectedForFilter;
import static com.dradenor.suite.modules.rating.services.RatingServiceUtil.isNotZero;
import static com.dradenor.suite.modules.rating.services.RatingServiceUtil.isPositive;
import static com.dradenor.suite.modules.rating.services.RatingServiceUtil.isZero;
import static java.lang.Boolean.TRUE;

import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.INumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.ScoringMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAutoResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.INAResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.NARatingResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAChapterScore;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAQuestionScore;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiryClass;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.InquiryAnalyzer;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;

/**
 * The only fields are injected collaborators, and setAnswerUtil must run before calculateScore,
 * since it also supplies the contribution service. Each calculation keeps its running state in
 * local variables and in the Rating it is given, which it mutates in place.
 */
public class InquiryAnalyzerImpl implements InquiryAnalyzer {
	// ------------- Enumerations ---------
	private enum CheckApplicable {
		/**
		 * FINISHED_APPLICABLE means a finished contribution covers the node with usable answers.
		 * FINISHED_NOT_APPLICABLE means the node is covered, or assigned by an NA contribution,
		 * but has no usable answer. NOT_RESULT means no finished contribution covers it at all.
		 */
		FINISHED_APPLICABLE, FINISHED_NOT_APPLICABLE, NOT_RESULT
	}

	// ------------- Attributes -----------
	protected AnswerAdministrationUtil answerUtil;
	/**
	 * Not set on its own; setAnswerUtil fills it from the answer util, so both always come from
	 * the same source.
	 */
	private ResponderContributionService<IAbstractResponderContribution> responderContributionService;
	private AnswerService answerService;
	
	/**
	 * The argument must be non-null, because its contribution service is read at once and later
	 * drives the loading of contributions in calculateScore.
	 */
	public void setAnswerUtil(AnswerAdministrationUtil answerUtil) {
		this.answerUtil = answerUtil;
		this.responderContributionService = answerUtil.getContributionService();
	}

	/**
	 * Used only by calculatePersonalScore and getContributionAnswersOnDate. calculateScore reads
	 * answers through answerUtil instead.
	 */
	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}
	
	/**
	 * Delegates with isFinalCalculation set to false.
	 */
	@Override
	public void calculateScore(Rating rating, BigDecimal minRating,
			BigDecimal maxRating) {
		calculateScore(rating, minRating, maxRating, false);
	}

	/**
	 * Recomputes everything on the given rating. The caller must pass a maxRating different from
	 * minRating, because their difference is a divisor in the normalisation step.
	 */
	@Override
	public void calculateScore(Rating inquiry, BigDecimal minRating,
			BigDecimal maxRating, boolean isFinalCalculation) {
		// The KO flag, bonus, malus and score maps are cleared first because getQuestionScore only
		// adds to them. Without this reset, a second run on the same rating would double the bonus
		// and malus and keep stale entries.
		inquiry.setHasKO(false);
		BigDecimal ratingScore = ZERO;
		BigDecimal topSummWeight = ZERO;

		inquiry.setSummBonus(ZERO);
		inquiry.setSummMalus(ZERO);
		inquiry.getChaptersScores().clear();
		inquiry.getQuestionsScores().clear();

		Collection<IAbstractResponderContribution> contributions = responderContributionService
				.getResponderContributionsForInquiryWithReferences(inquiry);
		Date dateSelectedForFilter = getDateSelectedForFilter(inquiry);
		IAbstractQuestionnaire abstractQuestionnaire = inquiry
				.getCriteriaSet();
		// A LinkedHashMap keeps the service's contribution order. The applicability checks stop at
		// the first contribution that decides them, so this order can change their outcome.
		Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap = new LinkedHashMap<>();
		for (IAbstractResponderContribution contribution : contributions){
			contributionAnswerMap.put(contribution, answerUtil
							.findContributionAnswersOnDate(contribution,
									dateSelectedForFilter));
		}
		if (inquiry.getEvaluationTemplate().getType().getScoringMethod()
				.equals(ScoringMethod.WEIGHTEDAVERAGE)) {
			// When nothing finished is applicable, or every question is text-only, the score,
			// percentage and class are nulled by resetCalculation. The maps were already cleared
			// above, so the rating ends up with no entries at all.
			if (!hasApplicableNode(abstractQuestionnaire, contributionAnswerMap) ||
					isAllTextNode(abstractQuestionnaire)) {
				resetCalculation(inquiry);
				return;
			}
			// Relative weights for chapters and questions are computed from the same
			// contribution-to-answers map that is used for scoring.
			WeightCalculator weightCalculator = new WeightCalculator(contributionAnswerMap);
			if (!abstractQuestionnaire.getTopLevelChapterReferences().isEmpty()) {
				Collection<IChapterReference> chapters = abstractQuestionnaire
						.getTopLevelChapterReferences();
				for (IChapterReference curRatingChapter : chapters) {
					CheckApplicable chapterState = isChapterFinishedApplicable(curRatingChapter,
							contributionAnswerMap);
					// Only chapters with a finished, applicable answer somewhere below them add to
					// the score. Chapters whose result is NOT_RESULT get no entry at all.
					if (chapterState.equals(CheckApplicable.FINISHED_APPLICABLE)){
						// A chapter made only of text questions is skipped entirely, with no score
						// entry and no weight added.
						if (isAllTextCriterions(curRatingChapter)) {
							continue;
						}
						BigDecimal chapterWeight = weightCalculator.getRelativeWeight(curRatingChapter);
						BigDecimal chapterScore = calculateNodeScore(curRatingChapter,
								inquiry, contributionAnswerMap, isFinalCalculation, weightCalculator);
						inquiry.getChaptersScores().put(curRatingChapter,
								getEVAChapterScore(chapterScore, curRatingChapter.getChapter()));
						// The product is in weight units. For example, chapter score 80 with
						// relative weight 25 adds 2000, which the division by HUNDRED further down
						// turns into 20.
						ratingScore = ratingScore.add(chapterScore
								.multiply(chapterWeight));
					} else if (chapterState.equals(CheckApplicable.FINISHED_NOT_APPLICABLE)){
						inquiry.getChaptersScores().put(curRatingChapter,
								getNaChapterScore(curRatingChapter.getChapter()));
						// The return value is discarded. The call is made so that nested chapters
						// and questions still get their own score or NA entries.
						calculateNodeScore(curRatingChapter, inquiry,
								contributionAnswerMap, isFinalCalculation, weightCalculator);
					}
				}
			}
			if (!abstractQuestionnaire.getTopLevelQuestionReferences().isEmpty()) {
				Collection<IQuestionReference> qrefs = abstractQuestionnaire
						.getTopLevelQuestionReferences();
				// Top-level questions are weighted like chapters, using their own relative weight
				// from the calculator.
				for (IQuestionReference q : qrefs) {
					CheckApplicable applicable = isFinishedCriterionApplicable(q, contributionAnswerMap);
					if (applicable.equals(CheckApplicable.FINISHED_APPLICABLE)){
						BigDecimal questionScore = getQuestionScore(q, inquiry,
								contributionAnswerMap);
						createEvaPresentionScore(inquiry, contributionAnswerMap, q, questionScore);
						ratingScore = ratingScore.add(questionScore
								.multiply(weightCalculator.getRelativeWeight(q)));
					} else if (applicable.equals(CheckApplicable.FINISHED_NOT_APPLICABLE)){
						inquiry.getQuestionsScores().put(q,
								getNaQuestionScore(q.getQuestion()));
						// A question is flagged as not received when no finished contribution
						// holds a counting answer for it, as decided by isCriterionNotReceived.
						if (isCriterionNotReceived(q, contributionAnswerMap)) {
							inquiry.getQuestionsScores().get(q).setNotReceived(true);
						}
					}
				}
			}
			ratingScore = ratingScore.divide(HUNDRED, 6,
					DEFAULT_ROUNDING_MODE);
		} else if (inquiry.getEvaluationTemplate().getType().getScoringMethod()
				.equals(ScoringMethod.ADD)) {
			Collection<IQuestionReference> questionsInInquiry = abstractQuestionnaire
					.getQuestionReferences();
			for (IQuestionReference question : questionsInInquiry) {
				BigDecimal critScore = getQuestionScore(question, inquiry, contributionAnswerMap);
				ratingScore = ratingScore.add(critScore);
			}
		}
		BigDecimal score;
		BigDecimal resultPercentage;
		// Normalises into percent as (raw - min) / (max - min) × 100. For example, min 1, max 5
		// and raw 4 give 3/4 × 100 = 75. Bonus and malus are then added, and the result is clamped
		// back into [minRating, maxRating].
		if (!inquiry.isHasKO()) {
			score = ratingScore.subtract(minRating).divide(
							maxRating.subtract(minRating), 6,
							DEFAULT_ROUNDING_MODE).multiply(HUNDRED);
			BigDecimal bonusMalus = inquiry.getSummBonus().add(
					inquiry.getSummMalus());
			resultPercentage = score.add(bonusMalus);
			if (resultPercentage.compareTo(maxRating) == 1) {
				resultPercentage = maxRating;
			} else if (resultPercentage.compareTo(minRating) == -1) {
				resultPercentage = minRating;
			}
		} else {
			// A KO answer found by getQuestionScore overrides everything, so both the score and
			// the percentage become minRating.
			resultPercentage = minRating;
			score = minRating;
		}
		inquiry.setResultPercentage(resultPercentage);
		updatePresentationScore(inquiry, resultPercentage);
		inquiry.setScore(score);
		// Class matching uses this adjusted value rather than resultPercentage itself.
		BigDecimal updatedScore = updateScoreResult(resultPercentage,
				inquiry.getCriteriaSet());

		// A class matches when min <= value < max, or when value equals a class max that is also
		// maxRating, so the top boundary still has a class. With classes 0–50 and 50–100 and
		// maxRating 100, both 50 and 100 fall into the second class. A later match overwrites an
		// earlier one, and resultClass is left unchanged when nothing matches.
		for (IInquiryClass inquiryClass : inquiry.getEvaluationTemplate()
				.getType().getInquiryClasses()) {
			BigDecimal minPercentage = new BigDecimal(
					inquiryClass.getMinPercentage());
			BigDecimal maxPercentage = new BigDecimal(
					inquiryClass.getMaxPercentage());
			if ((minPercentage.compareTo(updatedScore) <= 0 && maxPercentage
					.compareTo(updatedScore) == 1)
					|| (maxPercentage.compareTo(updatedScore) == 0 && maxPercentage
							.compareTo(maxRating) == 0)) {
				inquiry.setResultClass(inquiryClass);
			}
		}
	}

	/**
	 * Stops at the first top-level chapter, checked recursively, or top-level question that has a
	 * finished, non-null, non-NA answer.
	 */
	private boolean hasApplicableNode(
			IAbstractQuestionnaire abstractQuestionnaire,
			Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap) {
		for (IChapterReference curRatingChapter : abstractQuestionnaire
				.getTopLevelChapterReferences()) {
			if (isChapterApplicable(curRatingChapter, contributionAnswerMap)){
				return true;
			}
		}
		for (IQuestionReference curQuestion : abstractQuestionnaire
				.getTopLevelQuestionReferences()) {
			if (isCriterionApplicable(curQuestion, contributionAnswerMap)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the question's score entry. When the question has a weighted human input presentation
	 * score, that value is shown as is; otherwise the display value is derived from the computed
	 * score.
	 */
	private void createEvaPresentionScore(
			Rating inquiry,
			Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap,
			IQuestionReference q, BigDecimal questionScore) {
		BigDecimal presentationScoreInput = getQuestionPresentationScore(q, contributionAnswerMap);
		EVAQuestionScore evaQuestionScore;
		if (presentationScoreInput != null) {
			evaQuestionScore = getEVAQuestionScore(
					questionScore, presentationScoreInput, q.getQuestion());
		} else {
			evaQuestionScore = getEVAQuestionScore(
					questionScore, q.getQuestion());
		}
		inquiry.getQuestionsScores().put(q, evaQuestionScore);
	}

	/**
	 * Works in two passes. The first sums the item weights of contributions that contain the
	 * question and whose answers for it are all usable; this sum is the total weight. The second
	 * takes, from each contribution, the first finished, non-NA answer with a value and weights it
	 * by the item weight divided by the total weight. It also records KO, bonus and malus on the
	 * inquiry. For example, weights 2 and 1 with scores 90 and 60 give about 90 × 0.666667 + 60 ×
	 * 0.333333, roughly 80.
	 */
	private BigDecimal getQuestionScore(
			IQuestionReference questionReference,
			IInquiry inquiry,
			Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap) {
		BigDecimal score = ZERO;
		BigDecimal totalWeight = ZERO;
		for (Entry<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswer : contributionAnswerMap
				.entrySet()) {
			IAbstractResponderContribution ratingContribution = contributionAnswer
					.getKey();
			if (containsQuestion(ratingContribution, questionReference, contributionAnswerMap)
					&& isAnswerApplicable(questionReference,
							contributionAnswerMap.get(ratingContribution))) {
				Collection<IContributionItem> iContributionItemCollection = ratingContribution
						.getContributionItems();
				for (IContributionItem item : iContributionItemCollection) {
					if (item.getReference().equals(questionReference)) {
						totalWeight = totalWeight.add(item.getWeight());
						break;
					}
				}
			}
		}
		for (Entry<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswer : contributionAnswerMap
				.entrySet()) {
			IAbstractResponderContribution responderContribution = contributionAnswer
					.getKey();
			boolean isAutoAnswer = responderContribution instanceof IAutoResponderContribution;
			if (containsQuestion(responderContribution, questionReference, contributionAnswerMap)) {
				BigDecimal localScore = ZERO;
				for (IAbstractAnswer answer : contributionAnswerMap.get(responderContribution)) {
					if (answer.getQuestion().equals(questionReference.getQuestion())) {
						if (answer.isAnswered(isAutoAnswer)
								&& !answer.isAnsweredNotApplicable()
								&& answer.getAnswer() != null
								&& ContributionStatus.FINISHED == answer.getResponderContribution().getStatus()) {
							// Questions with a numeric format and a range score use the answer's
							// percent score. The cast assumes such answers are
							// RatingNumericAnswer.
							if (isPresentationScoreDefined(questionReference.getQuestion())) {
								localScore = ((RatingNumericAnswer) answer).getPercentScore();
							} else {
								localScore = answer.getScore();
							}
							// For automatic contributions on such questions, the raw numeric
							// answer replaces the percent score.
							if (isAutoAnswer && isPresentationScoreDefined(questionReference.getQuestion())) {
								localScore = ((RatingNumericAnswer) answer).getAnswer();
							}
							if (answer.hasKO()){
								inquiry.setHasKO(true);
							}
							BigDecimal bonusMalus = answer.getBonusMalus();
							// Only strictly positive values go to bonus; zero and negative values
							// are added to malus, where zero changes nothing.
							if (isPositive(bonusMalus)){
								inquiry.setSummBonus(inquiry.getSummBonus().add(bonusMalus));
							} else {
								inquiry.setSummMalus(inquiry.getSummMalus().add(bonusMalus));
							}
							// Only the first qualifying answer of each contribution counts for
							// this question.
							break;
						}
					}
				}
				// A zero local score adds nothing, so no weighting is done for it.
				if (isNotZero(localScore)){
					Collection<IContributionItem> iContributionItemCollection = responderContribution.getContributionItems();
					for (IContributionItem item : iContributionItemCollection){
						if (item.getReference().equals(questionReference)){
							// A zero total weight, meaning no contribution passed the first pass,
							// turns every share into zero instead of dividing by zero.
							localScore = isZero(totalWeight) ? ZERO :
								localScore.multiply(item.getWeight().divide(totalWeight,
										6, DEFAULT_ROUNDING_MODE));
							break;
						}
					}
					if (score != null){
						score = score.add(localScore);
					}else {
						score = localScore;
					}
				}
			}
		}
		// Always six decimals, with ZERO when nothing counted.
		return score.setScale(6, DEFAULT_ROUNDING_MODE);
	}


	/**
	 * Returns null unless the question is numeric with a range score defined. The total weight is
	 * summed over all applicable contributions, automatic ones included. Only human contributions
	 * then add their input presentation score, each weighted by item weight over that total. Null
	 * also comes back when no human contribution gave a non-zero input.
	 */
	private BigDecimal getQuestionPresentationScore(
			IQuestionReference questionReference,
			Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap) {
		BigDecimal score = null;
		if (isPresentationScoreDefined(questionReference.getQuestion())) {
			BigDecimal totalWeight = ZERO;
			for (Entry<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswer : contributionAnswerMap
					.entrySet()) {
				IAbstractResponderContribution ratingContribution = contributionAnswer
						.getKey();
				if (containsQuestion(ratingContribution, questionReference, contributionAnswerMap)
						&& isAnswerApplicable(questionReference, contributionAnswerMap.get(ratingContribution))) {
					Collection<IContributionItem> iContributionItemCollection = ratingContribution
							.getContributionItems();
					for (IContributionItem item : iContributionItemCollection) {
						if (item.getReference().equals(questionReference)) {
							totalWeight = totalWeight.add(item.getWeight());
							break;
						}
					}
				}
			}
			for (Entry<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswer : contributionAnswerMap
					.entrySet()) {
				IAbstractResponderContribution responderContribution = contributionAnswer
						.getKey();
				boolean isAutoAnswer = responderContribution instanceof IAutoResponderContribution;
				if (!isAutoAnswer && containsQuestion(responderContribution, questionReference, contributionAnswerMap)){
					BigDecimal localScore = null;
					for (IAbstractAnswer answer : contributionAnswerMap.get(responderContribution)) {
						if (answer.getQuestion().equals(questionReference.getQuestion())) {
							if (answer.isAnswered(isAutoAnswer) && !answer.isAnsweredNotApplicable() && answer.getAnswer() != null &&
									answer.getResponderContribution().getStatus() == ContributionStatus.FINISHED) {
								// Answers without an input presentation score are passed over, and
								// the loop goes on to the contribution's next answer for the
								// question.
								if (answer.getInputPresentationScore() != null) {
									localScore = answer.getInputPresentationScore();
									break;
								}
							}
						}
					}
					// Null or zero inputs are skipped, which keeps the result null rather than
					// zero when nothing was entered.
					if (localScore != null && isNotZero(localScore)){
						Collection<IContributionItem> iContributionItemCollection = responderContribution.getContributionItems();
						for (IContributionItem item : iContributionItemCollection){
							if (item.getReference().equals(questionReference)){
								localScore = isZero(totalWeight) ? ZERO :
									localScore.multiply(item.getWeight().divide(totalWeight,
											6, DEFAULT_ROUNDING_MODE));
								break;
							}
						}
						if (localScore != null) {
							if (score == null) {
								score = ZERO;
							}
							score = score.add(localScore);
						}
					}
				}
			}
			return score;
		}
		return score;
	}

	/**
	 * A contribution missing from the map has no answers and never contains the question. Matching
	 * is done by question, not by reference.
	 */
	private boolean containsQuestion(IAbstractResponderContribution ratingContribution,
			IQuestionReference questionReference, Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap) {
		Collection<IAbstractAnswer> abstractAnswers = contributionAnswerMap.get(ratingContribution);
		if (abstractAnswers != null) {
			for (IAbstractAnswer curAnswer : contributionAnswerMap.get(ratingContribution)) {
				if (curAnswer.getQuestion().equals(questionReference.getQuestion())) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Clears the result values; the presentation score is cleared only when the inquiry is a
	 * Rating. The chapter and question maps are not touched here.
	 */
	protected void resetCalculation(IInquiry inquiry) {
		inquiry.setResultPercentage(null);
		inquiry.setSummBonus(ZERO);
		inquiry.setResultClass(null);
		inquiry.setSummMalus(ZERO);
		inquiry.setScore(null);
		if (inquiry instanceof Rating){
			updatePresentationScore((Rating)inquiry, null);
		}
	}

	/**
	 * Without a criteria set, it falls back to the module's default decimals and to showing
	 * percent. A null result is stored as null; otherwise it is first converted by
	 * getPresentationResult with the criteria set.
	 */
	private void updatePresentationScore(Rating rating, BigDecimal result) {
		CriteriaSet criteriaSet = rating.getCriteriaSet();
		Integer numberDecimals = criteriaSet != null ? criteriaSet.getNumberDecimals()
				: DEFAULT_NUMBER_DECIMALS;
		rating.getPresentationScore().setNumberOfDecimals(numberDecimals);
		rating.getPresentationScore().setShowPercentage(criteriaSet != null ? criteriaSet.isShowPercentage()
				: TRUE.booleanValue());
		if (result != null && criteriaSet != null) {
			result = getPresentationResult(result, criteriaSet);
		}
		rating.getPresentationScore().setPresentationScore(result);
	}

	/**
	 * The entry is identified by the chapter's historizable pointer id, and its display value
	 * follows the chapter's own decimals and percent settings.
	 */
	private EVAChapterScore getEVAChapterScore(BigDecimal result, IChapter chapter) {
		EVAChapterScore evaChapterScore = new EVAChapterScore();
		evaChapterScore.setChapterPointerId(chapter.getHistoryDescription().getHistorizableObjectPointer().getId());
		evaChapterScore.setScore(result);
		evaChapterScore.getPresentationScore().setNumberOfDecimals(chapter.getNumberDecimals());
		evaChapterScore.getPresentationScore().setPresentationScore(getPresentationResult(result, chapter));
		evaChapterScore.getPresentationScore().setShowPercentage(chapter.isShowPercentage());
		return evaChapterScore;
	}

	/**
	 * An NA entry carries only the id and the flag, with no score and no presentation settings.
	 */
	private EVAChapterScore getNaChapterScore(IChapter chapter) {
		EVAChapterScore evaChapterScore = new EVAChapterScore();
		evaChapterScore.setChapterPointerId(chapter.getHistoryDescription().getHistorizableObjectPointer().getId());
		evaChapterScore.setNotApplicable(true);
		return evaChapterScore;
	}

	/**
	 * Derives the display value from the score through the question's presentation rules.
	 */
	private EVAQuestionScore getEVAQuestionScore(BigDecimal result, IAbstractQuestion criterion) {
		EVAQuestionScore evaQuestionScore = new EVAQuestionScore();
		evaQuestionScore.setQuestionPointerId(criterion.getHistoryDescription().getHistorizableObjectPointer().getId());
		evaQuestionScore.setScore(result);
		evaQuestionScore.getPresentationScore().setNumberOfDecimals(criterion.getNumberDecimals());
		evaQuestionScore.getPresentationScore().setPresentationScore(getPresentationResult(result, criterion));
		evaQuestionScore.getPresentationScore().setShowPercentage(criterion.isShowPercentage());
		return evaQuestionScore;
	}

	/**
	 * Displays the given input presentation score unchanged, while the stored score is still the
	 * computed one.
	 */
	private EVAQuestionScore getEVAQuestionScore(BigDecimal result, BigDecimal presentationInputScore, IAbstractQuestion criterion) {
		EVAQuestionScore evaQuestionScore = new EVAQuestionScore();
		evaQuestionScore.setQuestionPointerId(criterion.getHistoryDescription().getHistorizableObjectPointer().getId());
		evaQuestionScore.setScore(result);
		evaQuestionScore.getPresentationScore().setNumberOfDecimals(criterion.getNumberDecimals());
		evaQuestionScore.getPresentationScore().setPresentationScore(presentationInputScore);
		evaQuestionScore.getPresentationScore().setShowPercentage(criterion.isShowPercentage());
		return evaQuestionScore;
	}

	/**
	 * Same pattern as the chapter NA entry: only the id and the flag are set.
	 */
	private EVAQuestionScore getNaQuestionScore(IAbstractQuestion criterion) {
		EVAQuestionScore evaQuestionScore = new EVAQuestionScore();
		evaQuestionScore.setQuestionPointerId(criterion.getHistoryDescription().getHistorizableObjectPointer().getId());
		evaQuestionScore.setNotApplicable(true);
		return evaQuestionScore;
	}

	/**
	 * True only for INumber formats with a range score. Unlike isAnswerNotPercentage, this is an
	 * instanceof test, so subtypes qualify.
	 */
	private boolean isPresentationScoreDefined(IAbstractQuestion question) {
		if (question.getExpectedFormatForAnswer() instanceof INumber && question.isRangeScoreDefined()){

			return true;
		}
		return false;
	}


	/**
	 * Returns the node's score on the node's own scale. Each child's relative weight is divided by
	 * the node's relative weight before it multiplies the child's score. For example, node weight
	 * 40 and a question of weight 10 scoring 90 add 90 × 0.25 = 22.5. Score entries for every
	 * descendant are recorded as a side effect, even when the node weight is zero and the returned
	 * score stays zero.
	 */
	private BigDecimal calculateNodeScore(IChapterReference node,
			Rating rating,
			Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap,
			boolean isRatingReleased, WeightCalculator weightCalculator) {
		BigDecimal score = ZERO;
		BigDecimal nodeRelativeWeigth = weightCalculator.getRelativeWeight(node);
		if (node.getSubChapters() != null) {
			for (IChapterReference subChapter : node.getSubChapters()) {
				CheckApplicable chapterState = isChapterFinishedApplicable(subChapter, contributionAnswerMap);
				if (chapterState.equals(CheckApplicable.FINISHED_APPLICABLE)){
					BigDecimal subNodeScore = calculateNodeScore(subChapter, rating,
							contributionAnswerMap, isRatingReleased, weightCalculator);
					rating.getChaptersScores().put(subChapter, getEVAChapterScore(subNodeScore, subChapter.getChapter()));
					if (isNotZero(nodeRelativeWeigth)){
						score = score.add(subNodeScore.multiply(weightCalculator
								.getRelativeWeight(subChapter).divide(nodeRelativeWeigth, 6, DEFAULT_ROUNDING_MODE)));
					}
				} else if(chapterState.equals(CheckApplicable.FINISHED_NOT_APPLICABLE)){
					// NA subchapters are still recursed into so that their descendants get
					// entries, but they add nothing to the score.
					rating.getChaptersScores().put(subChapter, getNaChapterScore(subChapter.getChapter()));
					calculateNodeScore(subChapter, rating,
							contributionAnswerMap, isRatingReleased, weightCalculator);
				}
			}
		}
		if (node.getQuestionReferences() != null) {
			for (IQuestionReference criterion : node.getQuestionReferences()) {
				CheckApplicable applicable = isFinishedCriterionApplicable(criterion, contributionAnswerMap);
				if (applicable.equals(CheckApplicable.FINISHED_APPLICABLE)){
					BigDecimal criterionScore = getQuestionScore(criterion, rating, contributionAnswerMap);
					createEvaPresentionScore(rating, contributionAnswerMap, criterion, criterionScore);
					if (isNotZero(nodeRelativeWeigth)){
						score = score.add(criterionScore.multiply(weightCalculator
								.getRelativeWeight(criterion).divide(nodeRelativeWeigth, 6, DEFAULT_ROUNDING_MODE)));
					}
				} else if(applicable.equals(CheckApplicable.FINISHED_NOT_APPLICABLE)){
					rating.getQuestionsScores().put(criterion, getNaQuestionScore(criterion.getQuestion()));
					if (isCriterionNotReceived(criterion, contributionAnswerMap)) {
						rating.getQuestionsScores().get(criterion).setNotReceived(true);
					}
				}
			}
		}
		return score.setScale(6, DEFAULT_ROUNDING_MODE);
	}

	/**
	 * True if any subchapter or question below the node is applicable. All children are visited;
	 * the loop does not stop at the first match.
	 */
	private boolean isChapterApplicable(IChapterReference node,
			Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap) {
		boolean na = false;
		if (node.getSubChapters() != null) {
			for (IChapterReference chapter : node.getSubChapters()) {
				if (isChapterApplicable(chapter, contributionAnswerMap)) na = true;
			}
		}
		if (node.getQuestionReferences() != null) {
			for (IQuestionReference criterion : node.getQuestionReferences()) {
				if (isCriterionApplicable(criterion, contributionAnswerMap)) na =  true;
			}
		}
		return na;
	}

	/**
	 * True when some finished contribution holds an answer for the question that has a value and
	 * is not marked not applicable.
	 */
	private boolean isCriterionApplicable(
			IQuestionReference criterion,
			Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap) {
		for (Entry<IAbstractResponderContribution, Collection<IAbstractAnswer>> curRatingEvaluatorAnswers : contributionAnswerMap.entrySet()) {
			IAbstractResponderContribution contribution = curRatingEvaluatorAnswers.getKey();
			if (FINISHED.equals(contribution.getStatus())
					&& containsQuestion(contribution, criterion, contributionAnswerMap)) {
				for (IAbstractAnswer answer : curRatingEvaluatorAnswers.getValue()) {
					if (answer.getQuestion().equals(criterion.getQuestion())
						&& answer.getAnswer() != null && !answer.isAnsweredNotApplicable()){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * False as soon as any answer for the question is NA, has no value, or belongs to an
	 * unfinished contribution. With no answer for the question the result is true, so callers pair
	 * it with containsQuestion.
	 */
	private boolean isAnswerApplicable(IQuestionReference questionReference,
			Collection<IAbstractAnswer> abstractAnswers) {
		for (IAbstractAnswer abstractAnswer : abstractAnswers) {
			if (!abstractAnswer.getQuestion().equals(questionReference.getQuestion()))
				continue;
			if (abstractAnswer.isAnsweredNotApplicable() ||
				(abstractAnswer.getAnswer() == null
				|| abstractAnswer.getResponderContribution().getStatus() != ContributionStatus.FINISHED)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * An NA contribution counts as answering the question when one of its items points at the same
	 * question pointer. For other contributions, an answer to the question counts when it is
	 * answered, or, for questions that do not allow comments, whenever it merely exists.
	 */
	@Override
	public boolean questionIsAnswered(IQuestionReference question,
			Collection<IAbstractResponderContribution> responderContributions,
			Map<Long, Collection<IAbstractAnswer>> answerMap, Date filterDate) {
		boolean isAutoAnswer;
		Collection<IAbstractAnswer> answers;
		for (IAbstractResponderContribution curResponderContribution : responderContributions) {
			isAutoAnswer = curResponderContribution instanceof IAutoResponderContribution;
			if (curResponderContribution instanceof INAResponderContribution) {
				for (IContributionItem curContributionItem : curResponderContribution
						.getContributionItems()) {
					if (question.getQuestionPointer().equals(
							curContributionItem.getReference()
									.getQuestionPointer())) {
						return true;
					}
				}
			} else {
				answers = getAnswers(curResponderContribution, answerMap, filterDate);
				for (IAbstractAnswer curAbstractAnswer : answers) {
					if (curAbstractAnswer.getQuestion().equals(
							question.getQuestion())
							&& (curAbstractAnswer.isAnswered(isAutoAnswer) || !question
									.getQuestion().isAllowComment())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * With a map, answers are loaded once per contribution id and cached in the caller's map for
	 * later calls. With a null map, they are loaded on every call.
	 */
	private Collection<IAbstractAnswer> getAnswers(IAbstractResponderContribution contribution,
			Map<Long, Collection<IAbstractAnswer>> answerMap, Date filterDate) {
		if (answerMap != null) {
			if (!answerMap.containsKey(contribution.getId())) {
				Collection<IAbstractAnswer> answers = answerUtil
						.findContributionAnswersOnDate(contribution, filterDate);
				answerMap.put(contribution.getId(), answers);
				return answers;
			} else{
				return answerMap.get(contribution.getId());
			}
		} else {
			return answerUtil.findContributionAnswersOnDate(contribution, filterDate);
		}
	}

	/**
	 * Averages this contribution's non-NA answers that have a value for the question, without
	 * checking the contribution's status. Returns null when there are none.
	 */
	@Override
	public String calculatePersonalScore(IQuestionReference reference, IAbstractResponderContribution contribution) {
		Collection<? extends IAbstractAnswer> answersCurrent =
				answerService.getContributionAnswers(contribution);
		BigDecimal totalAnswersCurrentScore = ZERO;
		int numberOfAnswersCurrent = 0;
		IAbstractQuestion question = reference.getQuestion();
		boolean isInputRangeValue = isAnswerNotPercentage(question);
		for (IAbstractAnswer answer : answersCurrent) {
			if (answer.getQuestion().equals(reference.getQuestion())
					&& !answer.isAnsweredNotApplicable()
					&& answer.getAnswer() != null) {
				totalAnswersCurrentScore = totalAnswersCurrentScore
						.add(getScore(isInputRangeValue, answer));
				numberOfAnswersCurrent++;
			}
		}
		return caclulateAveragePresentationScore(reference, totalAnswersCurrentScore,
				numberOfAnswersCurrent, isInputRangeValue);
	}

	/**
	 * Only human contributions count, and each rating's answers are filtered by that rating's own
	 * date. The sum and the count are never reset between ratings, so the last value computed is
	 * the average over every earlier rating. The result is null when the map is empty or no answer
	 * counted.
	 */
	@Override
	public String calculateLastScore(IQuestionReference reference,
			HashMap<Rating, Collection<IAbstractResponderContribution>> previousRatingsContributions) {
		int numberOfAnswers = 0;
		BigDecimal summScore = ZERO;
		IAbstractQuestion question = reference.getQuestion();
		String presentationScore = null;
		boolean isInputRangeValue = isAnswerNotPercentage(question);
		for (Entry<Rating, Collection<IAbstractResponderContribution>> previousRatingsContribution : previousRatingsContributions
				.entrySet()) {
			Date dateForFilter = getDateSelectedForFilter(previousRatingsContribution
					.getKey());
			for (IAbstractResponderContribution contribution : previousRatingsContribution
					.getValue()) {
				Collection<RatingAbstractAnswer> answers = (Collection<RatingAbstractAnswer>) getContributionAnswersOnDate(
						contribution, dateForFilter);
				// Contributions without answers on that date are skipped.
				if (CollectionUtils.isEmpty(answers)) {
					continue;
				}
				for (IContributionItem contributionItem : contribution
						.getContributionItems()) {
					if (contributionItem.getReference().equals(reference)
							&& contribution instanceof IHumanResponderContribution) {
						for (RatingAbstractAnswer answer : answers) {
							if (answer.getQuestion().equals(reference.getQuestion())) {
								if (!answer.isAnsweredNotApplicable()) {
									summScore = summScore.add(getScore(isInputRangeValue, answer));
									numberOfAnswers++;
								}
								// Stops after the first answer for the question, whether or not it
								// counted.
								break;
							}
						}
					}
				}
			}
			presentationScore = caclulateAveragePresentationScore(reference,
					summScore, numberOfAnswers, isInputRangeValue);
		}
		return presentationScore;
	}

	/**
	 * The class test is reversed from instanceof: it is true when the format's class is
	 * RatingNumber or one of its supertypes, and a range score is defined.
	 */
	private boolean isAnswerNotPercentage(IAbstractQuestion question) {
		if (question.getExpectedFormatForAnswer().getClass()
				.isAssignableFrom(RatingNumber.class)
				&& question.isRangeScoreDefined()) {
			return true;
		}
		return false;
	}

	/**
	 * For range questions it prefers the entered input presentation score and otherwise converts
	 * the stored score. Other questions return the raw score.
	 */
	private BigDecimal getScore(boolean inputRangeValue, IAbstractAnswer answer) {
		BigDecimal percentageLocalScore;
		if (inputRangeValue) {
			percentageLocalScore = answer.getInputPresentationScore();
			if (percentageLocalScore == null) {
				percentageLocalScore = getPresentationResult(answer.getScore(), answer.getQuestion());
			}
		} else {
			percentageLocalScore = answer.getScore();
		}
		return percentageLocalScore;
	}

	/**
	 * Multiplying and dividing by HUNDRED cancel out, leaving total / count at DECIMAL64
	 * precision; for example, 170 over 2 gives 85. Non-range values are then converted to
	 * presentation form, and the result is formatted with the question's decimals and percent
	 * flag. A count of zero returns null instead of dividing.
	 */
	private String caclulateAveragePresentationScore(
			IQuestionReference reference, BigDecimal totalAnswersCurrentScore, int numberOfAnswersCurrent,
			boolean inputRangeValue) {
		String presentationScore = null;
		if (numberOfAnswersCurrent > 0) {
			BigDecimal result = HUNDRED.multiply(totalAnswersCurrentScore)
					.divide(new BigDecimal(numberOfAnswersCurrent), MathContext.DECIMAL64)
					.divide(HUNDRED, MathContext.DECIMAL64);
			if (!inputRangeValue) {
				result = getPresentationResult(result,
						reference.getQuestion());
			}
			presentationScore = getPresentationScore(
					reference.getQuestion().getNumberDecimals(),
					reference.getQuestion().isShowPercentage(), result);
		}
		return presentationScore;
	}

	/**
	 * Protected hook over answerService that calculateLastScore uses for dated answers.
	 */
	protected Collection<? extends IAbstractAnswer> getContributionAnswersOnDate(
			IAbstractResponderContribution contribution, Date selectedDate) {
		return answerService.getContributionAnswersOnDate(contribution,
				selectedDate);
	}

	/**
	 * False as soon as a finished contribution that contains the question has an answer for it
	 * that is not an excluded hard fact without manual overwrite. True otherwise, including when
	 * no finished contribution has the question.
	 */
	private boolean isCriterionNotReceived(IQuestionReference criterion,
			Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap) {
		for (Entry<IAbstractResponderContribution, Collection<IAbstractAnswer>> curRatingEvaluatorAnswers : contributionAnswerMap
				.entrySet()) {
			IAbstractResponderContribution contribution = curRatingEvaluatorAnswers.getKey();
			if (FINISHED.equals(contribution.getStatus())
					&& containsQuestion(contribution, criterion, contributionAnswerMap)) {
				for (IAbstractAnswer answer : curRatingEvaluatorAnswers.getValue()) {
					if (answer.getQuestion().equals(
							criterion.getQuestion())
							&& !((answer instanceof HardFactAnswer)
									&& !((HardFactAnswer) answer).isManualOverwrite() && answer
										.isExclude())) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Delegates to the scorecard util with every question reference the chapter reports.
	 */
	private boolean isAllTextCriterions(IChapterReference chapterReference) {
		return allQuestionsAreTextCriterions(chapterReference.getAllQuestionReferences());
	}

	/**
	 * Returns false at the first top-level chapter that holds a non-text question. Top-level
	 * questions are checked only when the list is non-null and non-empty, so a questionnaire with
	 * neither chapters nor questions counts as all text.
	 */
	private boolean isAllTextNode(IAbstractQuestionnaire abstractQuestionnaire) {
		boolean isText = true;
		for (IChapterReference curRatingChapter : abstractQuestionnaire
				.getTopLevelChapterReferences()) {
			if (!isAllTextCriterions(curRatingChapter)) {
				return false;
			}
		}
		if (abstractQuestionnaire.getTopLevelQuestionReferences() !=
				null && !abstractQuestionnaire.getTopLevelQuestionReferences().isEmpty()) {
			 isText = isText & allQuestionsAreTextCriterions(abstractQuestionnaire
					.getTopLevelQuestionReferences());
		}
		return isText;
	}

	/**
	 * Contributions are visited in map order. An NA contribution assigning the criterion returns
	 * FINISHED_NOT_APPLICABLE at once, even if a later contribution has a usable answer. A
	 * finished contribution with usable answers returns FINISHED_APPLICABLE at once, and one
	 * without them only lowers the result to FINISHED_NOT_APPLICABLE.
	 */
	private CheckApplicable isFinishedCriterionApplicable(IQuestionReference criterion,
			Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap) {
		CheckApplicable result = CheckApplicable.NOT_RESULT;
		for (Entry<IAbstractResponderContribution, Collection<IAbstractAnswer>> curRatingEvaluatorAnswers : contributionAnswerMap.entrySet()) {
			IAbstractResponderContribution contribution = curRatingEvaluatorAnswers.getKey();
			if (isAssingNaCriterion(criterion, contribution)) return CheckApplicable.FINISHED_NOT_APPLICABLE;
			if (FINISHED.equals(contribution.getStatus())
					&& containsQuestion(contribution, criterion, contributionAnswerMap)) {
				result = CheckApplicable.FINISHED_NOT_APPLICABLE;
				if (isAnswerApplicable(criterion, curRatingEvaluatorAnswers.getValue())){
					return CheckApplicable.FINISHED_APPLICABLE;
				}
			}
		}
		return result;
	}

	/**
	 * Returns FINISHED_APPLICABLE as soon as any descendant is applicable. Otherwise it returns
	 * the last outcome that was not NOT_RESULT, and NOT_RESULT when nothing below the node is
	 * covered.
	 */
	private CheckApplicable isChapterFinishedApplicable(IChapterReference node,
			Map<IAbstractResponderContribution, Collection<IAbstractAnswer>> contributionAnswerMap) {
		CheckApplicable result = CheckApplicable.NOT_RESULT;
		if (node.getSubChapters() != null) {
			for (IChapterReference chapter : node.getSubChapters()) {
				CheckApplicable questionCheck = isChapterFinishedApplicable(chapter, contributionAnswerMap);
				if (!questionCheck.equals(CheckApplicable.NOT_RESULT)){
					result = questionCheck;
					if (questionCheck.equals(CheckApplicable.FINISHED_APPLICABLE)){
						return questionCheck;
					}
				}
			}
		}
		if (node.getQuestionReferences() != null) {
			for (IQuestionReference criterion : node.getQuestionReferences()) {
				CheckApplicable questionCheck = isFinishedCriterionApplicable(criterion, contributionAnswerMap);
				if (!questionCheck.equals(CheckApplicable.NOT_RESULT)){
					result = questionCheck;
					if (questionCheck.equals(CheckApplicable.FINISHED_APPLICABLE)){
						return questionCheck;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Like isAnswerNotPercentage, the reversed class test accepts NARatingResponderContribution
	 * itself or any supertype of it. A match is by the full reference, not only by the question.
	 */
	private boolean isAssingNaCriterion(IQuestionReference criterion,
			IAbstractResponderContribution contribution) {
		if (contribution.getClass()
				.isAssignableFrom(NARatingResponderContribution.class)) {
			Collection<IContributionItem> contributionItems = contribution
					.getContributionItems();
			for (IContributionItem item : contributionItems) {
				if (item.getReference().equals(criterion)) {
					return true;
				}
			}
		}
		return false;
	}
}
