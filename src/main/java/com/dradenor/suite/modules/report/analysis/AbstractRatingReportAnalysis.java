/*
 * Base for rating reports: it reloads the ratings a report considers, then turns the questions and
 * chapters of a rating's questionnaire into display strings for weights, scores, bonus/malus and
 * contracts, and averages scores and weights across several ratings. Most answers come from
 * evaluationResultAnalyzer and weightResultAnalyzer, which are injected through the @Required
 * setters and must be set before any analysis method runs. getAverageResultOverRatings calls
 * setRating on the shared analyzer for each rating it visits, and the last rating of the loop
 * stays set afterwards. One converter instance is reconfigured by each number-formatting call, and
 * setPublishingDetails must be called before any isPublish check.
 */
package com.dradenor.suite.modules.report.analysis;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IContributionItem;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.PresentationScore;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.ContributionFilter;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.modules.rating.services.AnswerService;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.modules.rating.services.EvaluationResultAnalyzer;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.InquiryAnalyzer;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.impl.AbstractScorecardServiceImpl;
import com.dradenor.suite.modules.rating.services.impl.WeightCalculator;
import com.dradenor.suite.modules.rating.services.impl.operator.RatingLoaderImpl;
import com.dradenor.suite.modules.rating.services.participant.EvaParticipantsService;
import com.dradenor.suite.modules.report.definition.IRatingReportDefinition;
import com.dradenor.suite.proxy.ecm.common.services.IContractService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Required;

/**
 * Базовый класс для рейтинг отчетов.
 */
public abstract class AbstractRatingReportAnalysis<R extends IRatingReportDefinition> extends AbstractReportAnalysis<R> {

	/**
	 * Read only in getMostRestrictedPublishingDetails, where it supplies the publishing details of
	 * each loaded rating.
	 */
	protected EvaluationService inquiryService;

	/**
	 * Has no default and no null guard, so every isPublish method throws NullPointerException
	 * until setPublishingDetails has been called.
	 */
	private PublishingDetails publishingDetails;

	protected InquiryAnalyzer inquiryAnalyzer;

	/**
	 * The source for the answered, not-applicable, not-received, bonus/malus, KO and contribution
	 * queries below; only getAnswer checks it for null.
	 */
	protected EvaluationResultAnalyzer evaluationResultAnalyzer;

	/**
	 * Supplies relative weights; getChapterWeight and getQuestionWeight choose between its
	 * by-rating and plain methods according to applyFormulaWithEmptyNode.
	 */
	protected WeightResultAnalyzer weightResultAnalyzer;

    protected AnswerService answerService;

    protected AbstractScorecardServiceImpl scorecardService;
	
	/**
	 * Declared as the generic Loader, but getRatingsLoaded and getRatingLoaded cast it to
	 * RatingLoaderImpl to reach loadForReports, so only that implementation works there.
	 */
	@Operator(Rating.class)
	protected Loader<Rating> ratingLoader;

	/**
	 * Флаг определяющий над каким диапазоном узлов по иерархии происходит пересчет весов.
	 * Если true - вычисления происходят над всей иерархией, false - над той, относительно которой рассчитывается
	 * вес.
	 */
	private boolean applyFormulaWithEmptyNode = true;

	/**
	 * A single converter is shared by convertToStringWithScale and
	 * convertWeightToPercentageString, and each of them changes its fraction-digit settings before
	 * converting. The latter sets only the maximum, so the minimum keeps whatever value the
	 * previous convertToStringWithScale call left.
	 */
	private BigDecimalConverter bigDecimalConverter = new BigDecimalConverter(2);

    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;

	/**
	 * Used by fillContracts, which asks isContractSystemInstalled before filling anything.
	 */
	@Autowired
	@Qualifier("contractService")
	IContractService contractService;

	@Autowired
	private EvaParticipantsService evaParticipantsService;

	/**
	 * Each considered rating serves only as an id: it is reloaded through loadForReports, and the
	 * result keeps the report's iteration order with one entry per considered rating.
	 */
	protected Collection<Rating> getRatingsLoaded() {
		Collection<Rating> ratingsLoaded = new ArrayList<>();
		for (Rating rating : getReport().getConsideredRatings()) {
			ratingsLoaded.add(((RatingLoaderImpl)ratingLoader).loadForReports(rating.getId()));
		}
		return ratingsLoaded;
	}
	
	protected Rating getRatingLoaded() {
		// Reloads the report's single considered rating by id, in the same way as getRatingsLoaded
		// does for the whole collection.
		return ((RatingLoaderImpl)ratingLoader).loadForReports(getReport().getConsideredRating().getId());
	}
	
    /**
     * A rule matches a question when the rule's question pointer equals the historizable-object
     * pointer of the question's history description; the method uses no instance state.
     */
    protected static boolean checkHardFactRuleQuestion(EVAHardFactRule hardFactRule, IAbstractQuestion question) {
        return hardFactRule.getQuestionPointer().equals(question.getHistoryDescription().getHistorizableObjectPointer());
    }

    @Required
    public void setScorecardService(AbstractScorecardServiceImpl scorecardService) {
        this.scorecardService = scorecardService;
    }

    @Required
	public void setInquiryAnalyzer(InquiryAnalyzer inquiryAnalyzer) {
		this.inquiryAnalyzer = inquiryAnalyzer;
	}

    @Required
	public void setAnswerService(AnswerService answerService) {
		this.answerService = answerService;
	}

    @Required
    public void setEvaluationResultAnalyzer(EvaluationResultAnalyzer evaluationResultAnalyzer) {
        this.evaluationResultAnalyzer = evaluationResultAnalyzer;
    }

    @Required
    public void setWeightResultAnalyzer(WeightResultAnalyzer weightResultAnalyzer) {
        this.weightResultAnalyzer = weightResultAnalyzer;
    }

    /**
     * Проверим что вопрос проигнорирован ответившим
     *
     * @param questionReference вопрос
     * @return true для проигнорированных вопросов
     */
    protected boolean isQuestionAnsweredNotApplicable(IQuestionReference questionReference) {
      return evaluationResultAnalyzer.isQuestionScoreNotApplicable(questionReference);
    }

    /**
     * Проверит что вопрос не получен исполнителем.
     *
     * @param questionReference вопрос
     * @return true если ответ не бал.
     */
    protected boolean isQuestionNotReceived(IQuestionReference questionReference) {
    	return evaluationResultAnalyzer.isQuestionNotReceived(questionReference);
    }

	/**
	 * Проверим, что все вопросы главы проигнорированы ответившими 
	 * или не получены исполнителем
	 * 
	 * @param chapterReference глава
	 * @return true если все вопросы главы проигнорированы или не получены
	 */
	protected boolean isChapterAnsweredNotApplicable(IChapterReference chapterReference) {
		return evaluationResultAnalyzer.isChapterAnsweredNotApplicable(chapterReference);
	}

	/**
	 * Проверим, что все вопросы главы проигнорированы ответившими 
	 * 
	 * @param chapterReference глава
	 * @return true если все вопросы главы проигнорированы
	 */
	protected boolean isChapterReallyAnsweredNotApplicable(IChapterReference chapterReference) {
		return evaluationResultAnalyzer.isChapterReallyAnsweredNotApplicable(chapterReference);
	}

	/**
	 * Вес главы 
	 * 
	 * @param chapterReference глава
	 * @return вес 
	 */
	protected String getChapterWeight(IChapterReference chapterReference, Rating rating) {
		// The text-only check runs first, so a chapter made only of text questions shows "" even
		// when all its questions are not applicable.
		if (EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference)) {
			return "";
		}

		if (isChapterAnsweredNotApplicable(chapterReference)) {
			return "0%";
		}

		// getQuestionWeight also accepts an isRelative argument that can override this flag, but
		// chapters always follow the flag.
		BigDecimal relativeWeight = isApplyFormulaWithEmptyNode()
				? weightResultAnalyzer.getRelativeWeightByRating(chapterReference, rating)
				: weightResultAnalyzer.getRelativeWeight(chapterReference);

		return EvaScorecardUtil.getWeightRepresentationString(relativeWeight);
	}

	/**
	 * Проверим, что на все вопросы главы ответили
	 * 
	 * @param chapterReference глава
	 * @return true если на все вопросы главы ответили
	 */
	protected boolean isChapterAllQuestionsAnswered(IChapterReference chapterReference) {
		return evaluationResultAnalyzer.isChapterAllQuestionsAnswered(chapterReference);
	}

	/**
	 * Результат главы
	 * 
	 * @param chapterReference глава
	 * @param score результат главы
	 * @return строка с представлением: 
	 * - "" если по главе еще не все вопросы отмечены
	 * - перевод "subtab.rating.results.question.answer.na" если ответившими все вопросы главы проигнорированы
	 * - перевод "subtab.rating.results.text.question.answered" если глава состоит из одних текстовых вопросов
	 * - числовое представление результата иначе
	 */
	protected String getChapterScore(IChapterReference chapterReference, PresentationScore score) {
		String result = "";

		// Not-applicable takes precedence over all-answered. A chapter that is partly answered and
		// not entirely not-applicable matches neither branch and keeps the empty result.
		if (isChapterReallyAnsweredNotApplicable(chapterReference)) {
			result = translate("subtab.rating.results.question.answer.na");

		} else if (isChapterAllQuestionsAnswered(chapterReference)) {
			if (EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference)) {
				result = translate("subtab.rating.results.text.question.answered");
			} else {
                result = PresentationScoreUtil.getPresentationScore(score);
			}
		}

		return result;
	}

    /**
     * Оценка вопроса
     *
     * @param questionReference ссылка на вопрос
     * @return оценка вопроса
     */
    protected String getQuestionScore(IQuestionReference questionReference, PresentationScore score) {
        // The checks are ordered: not received, then not applicable, then answered. An unanswered
        // question returns "". For text questions the passed score is ignored and only the
        // "answered" label is shown.
        if (isQuestionNotReceived(questionReference)) {
            return translate("formPanel.evaluation.answer.hft.exclude");
        } else if (isQuestionAnsweredNotApplicable(questionReference)) {
            return translate("subtab.rating.results.question.answer.na");
        } else if (isQuestionIsAnswered(questionReference)) {
			// The question is unwrapped and cast to Criterion, so the answered branch expects a
			// Criterion underneath the reference.
			boolean isTextQuestion = DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).isExpectedTextAnswer();
            if (isTextQuestion) {
				return translate("subtab.rating.results.text.question.answered");
			} else {
				return PresentationScoreUtil.getPresentationScore(score);
			}
        }
        return "";
    }

	protected boolean isQuestionIsAnswered(IQuestionReference reference) {
		return evaluationResultAnalyzer.questionIsAnswered(reference);
	}

	/**
	 * Получение ответа на вопрос по связанному оценочному контролю.
	 *
	 * @param primaryEvaluation родительский оценочный контроль.
	 * @param reference ссылка на вопрос.
	 * @return ответ на вопрос по Dependency контролю.
	 */
	protected IAbstractAnswer getAnswer(Rating primaryEvaluation, IQuestionReference reference) {
		// The analyzer is searched for contributions to the question, and only dependent
		// contributions whose primary evaluation equals the given rating qualify. The first match
		// supplies the answer; null comes back when the analyzer is unset or nothing matches.
		if (evaluationResultAnalyzer != null) {

			Collection<IAbstractResponderContribution> abstractResponderContributions =
					evaluationResultAnalyzer.getResponderContributionsForQuestion(reference);

			for (IAbstractResponderContribution contribution : abstractResponderContributions) {

				if (contribution instanceof EVADependentContribution) {
					EVADependentContribution dependentContribution = (EVADependentContribution) contribution;

					if (dependentContribution.getPrimaryEvaluation().equals(primaryEvaluation)) {
						return evaluationResultAnalyzer.getAnswer(contribution, reference);
					}
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Конвертируем ответ в строку с учетом знаков после запятой, что указаны в вопросе и флага отображения процентного
	 * представления.
	 *
	 * @param numericAnswer числовой ответ.
	 * @return представление в виде строки.
	 */
	protected String convertToStringUserNumericAnswer(RatingNumericAnswer numericAnswer) {
		BigDecimal value = numericAnswer.getAnswer();
		IAbstractQuestion question = numericAnswer.getQuestion();

		// Hard-fact answers are first rounded with formatNumberAnswerValue to the question's
		// decimal count. Other numeric answers go straight to formatting, and both kinds then use
		// the question's decimals and percentage flag.
		if (numericAnswer instanceof HardFactNumericAnswer) {
			value = PresentationScoreUtil.formatNumberAnswerValue(numericAnswer.getAnswer(), question.getNumberDecimals());
		}
        return PresentationScoreUtil.getPresentationScore(question.getNumberDecimals(), question.isShowPercentage(), value);
	}

	/**
	 * Конвертация результата процентов в строковое в представлении в виде "1,2%",
	 * с использованием number scale нашего рейтинга.
	 *
	 * @param score процентный результат.
	 * @return строковое представление процентов.
	 */
	protected String convertPercentageScoreToStringWithEVAScale(BigDecimal score) {
		// A null score yields "" here, whereas convertToStringWithScale itself would print null as
		// zero. Example: 12.345 is rounded to two places by NumberUtil.DEFAULT_ROUNDING_MODE and
		// gets a trailing "%".
		return score == null
			? "" : convertToStringWithScale(score, 2, true);
	}

	/**
	 * Привести результат к строке требуемого scale с учетом текущей локали и, возможно, с процентным знаком.
	 *
	 * @param score значение для конвертации.
	 * @param scale количество знаков после запятой.
	 * @param addPercentage признак отображения процентов.
	 */
	protected String convertToStringWithScale(BigDecimal score, int scale, boolean addPercentage) {
		// Minimum and maximum are both set to scale so the converter is asked for exactly that
		// many fraction digits. For example, 5 at scale 2 is first turned into 5.00 by setScale.
		bigDecimalConverter.setMinimumFractionDigits(scale);
		bigDecimalConverter.setMaximumFractionDigits(scale);
        
		// Null is formatted as zero at the requested scale, and CurrentUser.get() is passed to the
		// converter for user-specific formatting.
		return bigDecimalConverter.convertToString(score == null
				? new BigDecimal(0) : score.setScale(scale, NumberUtil.DEFAULT_ROUNDING_MODE), CurrentUser.get())
				+ (addPercentage ? "%" : "");
	}

	/**
	 * Вес вопроса
	 * 
	 * @param questionReference ссылка на вопрос 
	 * @return вес вопроса
	 */
	protected String getQuestionWeight(IQuestionReference questionReference, Rating rating) {
		// Passing isRelative as false leaves the choice of weight method to
		// applyFormulaWithEmptyNode.
		return getQuestionWeight(questionReference, rating,false);
	}

	/**
	 * Вес вопроса
	 * 
	 * @param questionReference ссылка на вопрос 
	 * @return вес вопроса
	 */
	protected String getQuestionWeight(IQuestionReference questionReference, Rating rating, boolean isRelative) {

		// Text questions return "" before the not-applicable check, so they never show "0%".
		boolean isTextQuestion = DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class)
				.isExpectedTextAnswer();

		if (isTextQuestion) {
			return "";
		}

		if (isQuestionAnsweredNotApplicable(questionReference)) {
			return "0%";
		}

		// The plain relative weight is used when isRelative is true or the flag is false. Only
		// when isRelative is false and the flag is true does the by-rating weight apply.
		BigDecimal relativeWeight = (isRelative || !isApplyFormulaWithEmptyNode())
				? weightResultAnalyzer.getRelativeWeight(questionReference)
				: weightResultAnalyzer.getRelativeWeightByRating(questionReference, rating);

		return EvaScorecardUtil.getWeightRepresentationString(relativeWeight);
	}

	protected String convertWeightToPercentageString(BigDecimal weight) {
		// Only the maximum fraction digits is set to 0, and "%" is appended after conversion.
		bigDecimalConverter.setMaximumFractionDigits(0);
		return bigDecimalConverter.convertToString(weight,CurrentUser.get()) + "%";
	}

	/**
	 * Результат представленный в процентах
	 * 
	 * @param rating рейтинг
	 * @return Результат представленный в процентах
	 */
	protected String getPercentageResultFormatted(Rating rating) {
		// A rating without a result shows ""; otherwise its result percentage is shown with two
		// decimals and "%".
		return rating.hasResult()
				? convertPercentageScoreToStringWithEVAScale(rating.getResultPercentage())
				: "";
	}

	/**
	 * Бонусы/малусы главы 
	 * 
	 * @param chapterReference ссылка на главу
	 * @return бонусы/малусы главы
	 */
	protected BigDecimal getChapterBonusMalus(IChapterReference chapterReference) {
		// The sum covers every question under the chapter and only contributions with status
		// FINISHED or IN_PROGRESS. Example: finished +1.5, in-progress -0.5 and +2 in any other
		// status give 1.0.
		BigDecimal resultBonusMalus = AbstractRatingService.ZERO;
		for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
			Collection<IAbstractResponderContribution> responderContributions = evaluationResultAnalyzer.getResponderContributionsForQuestion(questionReference);

			for (IAbstractResponderContribution responderContribution : responderContributions) {
				// only collected results
				if (responderContribution.getStatus().equals(ContributionStatus.FINISHED) ||
						responderContribution.getStatus().equals(ContributionStatus.IN_PROGRESS)) {
					resultBonusMalus = resultBonusMalus.add(getQuestionBonusMalus(responderContribution, questionReference));
				}
			}
		}

		return resultBonusMalus;
	}

	/**
	 * Бонусы/малусы вопроса списка на основе проведенных оценок 
	 * 
	 * @param contribution ответ
	 * @param questionReference ссылка на вопрос
	 * 
	 * @return дельта результата вопроса
	 */
	protected BigDecimal getQuestionBonusMalus(IAbstractResponderContribution contribution,
			IQuestionReference questionReference) {
		return evaluationResultAnalyzer.getQuestionBonusMalus(contribution, questionReference);
	}

	/**
	 * Бонусы/малусы вопроса на основе проведенных оценок 
	 * 
	 * @param questionReference ссылка на вопрос
	 * 
	 * @return дельта результата вопроса
	 */
	protected BigDecimal getQuestionBonusMalus(IQuestionReference questionReference) {
		// Unlike getChapterBonusMalus, this sum includes contributions of every status.
		Collection<IAbstractResponderContribution> responderContributions = evaluationResultAnalyzer.getResponderContributionsForQuestion(questionReference);
		BigDecimal bonusMalus = AbstractRatingService.ZERO;
		for (IAbstractResponderContribution contribution : responderContributions) {
			bonusMalus = bonusMalus.add(evaluationResultAnalyzer.getQuestionBonusMalus(contribution, questionReference));
		}
		return bonusMalus;
	}

	/**
	 * Находит в шаблоне оценки ссылку по объекту ссылки оценочного контроля.
	 * @param reference ссылка, для которой нужно найти идентификатор.
	 * @param rating оценочный контроль.
	 * @return найденная ссылка.
	 */
	protected IAbstractReference findById(IAbstractReference reference, Rating rating) {

		// References are resolved in the slice of the template's questionnaire taken at the
		// rating's creation date, so each rating is matched against the questionnaire version it
		// was created with.
		IAbstractQuestionnaire questionnaire =
				RatingServiceUtil.getRatingScorecard(
						rating.getEvaluationTemplate().getQuestionnairePointer().
								selectSliceOnDate(rating.getCreatedDate()));

		if (reference instanceof IQuestionReference) {
			IQuestionReference qreference = (IQuestionReference) reference;
			Collection<IQuestionReference> questionReferences = questionnaire.getQuestionReferences();

			for (IQuestionReference questionReference : questionReferences) {
				// Matching compares question-pointer ids rather than the references themselves, so
				// a reference from one rating's questionnaire can be located in another rating's.
				if (qreference.getQuestionPointer().getId().equals(questionReference.getQuestionPointer().getId())) {
					return questionReference;
				}
			}
		} else if (reference instanceof IChapterReference) {
			IChapterReference creference = (IChapterReference) reference;
			Collection<IChapterReference> chapterReferences = questionnaire.getChapters();

			for (IChapterReference chapterReference : chapterReferences) {
				if (creference.getChapterPointer().getId().equals(chapterReference.getChapterPointer().getId())) {
					return chapterReference;
				}
			}
		}
		// Null is returned when no id matches or when the reference is neither a question nor a
		// chapter reference.
		return null;
	}

	/**
	 * Получение объекта позиции в ответе по объекту ссылки.
	 *
	 * @param contribution ответ из которого вытаскиваем.
	 * @param questionReference ссылка на критерий.
	 * @return элемент из ответа.
	 */
	protected IContributionItem getContributionItemByReference(IHumanResponderContribution contribution,
			IQuestionReference questionReference) {

		for (IContributionItem curContributionItem : contribution.getContributionItems()) {
			// The cast to Object calls the general equals between the two interface types. The
			// first item whose reference equals the question wins, and null is returned if there
			// is none.
			if (((Object) curContributionItem.getReference()).equals(questionReference)) {
				return curContributionItem;
			}
		}
		return null;
	}

	/**
	 * Вытаскиваем вес ответа.
	 * @param contribution ответ, копируем из которого.
	 * @return вес ответа.
	 */
	protected BigDecimal getContributionWeightByQuestionReference(IHumanResponderContribution contribution,
			IQuestionReference questionReference,
			Collection<IHumanResponderContribution> humanResponderContributions, Rating rating) {
		// The item must exist, because a null item fails at setReference. The item's reference is
		// overwritten with the given question reference before the weight lookup, which changes
		// the contribution item itself.
		IContributionItem contributionItem = getContributionItemByReference(contribution, questionReference);
		contributionItem.setReference(questionReference);
        return weightResultAnalyzer.getRelativeWeightByContribution(questionReference, contributionItem,
                humanResponderContributions, rating);
	}

	protected String bonusMalusToString(BigDecimal bonusMalus) {
		// Zero gives "". A scale below 2 is padded, so 3 becomes 3.00 and 1.5 becomes 1.50, while
		// a larger scale such as 1.234 is kept as it is.
		if (RatingServiceUtil.isZero(bonusMalus)) {
			return "";
		}

		if (bonusMalus.scale() < 2) {
			bonusMalus = bonusMalus.setScale(2, NumberUtil.DEFAULT_ROUNDING_MODE);
		}

		// The translation chosen by sign serves as the format pattern, with the value text and "%"
		// as its two arguments.
		return String.format(RatingServiceUtil.isPositive(bonusMalus)
				? translate("rating.resultView.bonus")
				: translate("rating.resultView.malus"), bonusMalus.toString(), "%");
	}

    @Required
    public void setInquiryService(EvaluationService inquiryService) {
        this.inquiryService = inquiryService;
    }

    /**
     * Contributions whose status is not in the filter's status list are skipped. The method
     * returns true at the first remaining contribution the analyzer reports as KO.
     */
    protected boolean criterionHasKOAnswers(IQuestionReference questionReference, ContributionFilter contributionFilter) {

		Collection<IAbstractResponderContribution> contributions = evaluationResultAnalyzer
				.getResponderContributionsForQuestion(questionReference);

		for (IAbstractResponderContribution contribution : contributions) {

			if (contributionFilter.getContributionStatusList().contains(contribution.getStatus()) &&
					evaluationResultAnalyzer.hasKO(contribution, questionReference)) {
				return true;
			}
		}
		return false;
	}

	protected boolean chapterHasKOAnswers(IChapterReference chapterReference, ContributionFilter contributionFilter) {
		// A chapter has KO answers as soon as any question returned by getAllQuestionReferences
		// does.
		for (IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
			if (criterionHasKOAnswers(questionReference, contributionFilter)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Определяет заполнен ли хотя бы один вопрос в главе участником, на которого сформирован отчет.
     *
     * @param chapterReference глава.
     * @return true если хотя бы один ответ сформирован в главе участником, на которого сформирован отчет.
     */
    protected boolean isChapterHasContributions(IChapterReference chapterReference) {
        // The method returns true at the first question that has an item filled by the report
        // owner; a chapter with no questions gives false.
        Collection<IQuestionReference> children = chapterReference.getAllQuestionReferences();
        if (!children.isEmpty()) {
            for (IQuestionReference childQuestionReference : children) {
                if (isQuestionHasContributions(childQuestionReference)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean isQuestionHasContributions(IQuestionReference questionReference) {
        Collection<IHumanResponderContribution> humanResponderContributions =
                evaluationResultAnalyzer.getHumanResponderContributionsForQuestion(questionReference);

        for (IHumanResponderContribution responderContribution : humanResponderContributions) {

            Collection<IContributionItem> contributions = responderContribution.getContributionItems();

            for (IContributionItem item : contributions) {
                // An item counts only if its reference equals the question and its contribution,
                // cast to RatingHumanResponderContribution, was responded by the report's owner.
                if (((Object) item.getReference()).equals(questionReference) &&
                        ((RatingHumanResponderContribution) item.getContribution())
                                .getRespondedBy().equals(getReport().getOwner())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Функция для разделения критериев, которые поддерживают аттачмент, от других критериев
     */
    protected boolean isTypeSupportAttacheFile(IAbstractAnswer answer) {

        // Answers whose question is not a Criterion are always reported as not supporting
        // attachments.
        boolean attach = false;

        if (answer.getQuestion() instanceof Criterion) {
            Criterion criterion = (Criterion)answer.getQuestion();

            if (criterion.isAllowAttachment()) {
                attach = true;
            }
        }
        return attach;
    }

	/**
	 * Returns true if any contribution is an EVADependentContribution; an empty collection gives
	 * false.
	 */
	protected boolean isDependency(Collection<IAbstractResponderContribution> responderContributions) {
		for (IAbstractResponderContribution responderContributionsForQuestion : responderContributions) {
			if (responderContributionsForQuestion instanceof EVADependentContribution) {
				return true;
			}
		}
		return false;
	}

	protected String getInitiator(Rating rating) {
		// The initiator account found by the participants service is rendered as text by
		// accountPresentationUtil.
		return getAccountPresentationUtil().getAccountAsString(evaParticipantsService.findInitiatorAccount(rating));
	}

	protected boolean fillContracts(Rating doRating) {
		// Without an installed contract system this returns false and touches nothing. Otherwise
		// the rating's scope contracts are filled for its supplier under the current user, and it
		// returns true.
		if (!contractService.isContractSystemInstalled()) {
			return false;
		}
		contractService.fillInformation(doRating.getScopeContracts(), doRating.getSupplier(), CurrentUser.get());
		return true;
	}

    protected String contractsToString(Set<ContractInfo> contracts) {
		// A null set gives "". The separator is added only between entries, so two contracts give
		// "first; second", in the set's iteration order.
		StringBuilder stringBuilder = new StringBuilder();
		if (contracts != null) {
			for (ContractInfo contractInfo : contracts) {
				if (stringBuilder.length() > 0) {
					stringBuilder.append("; ");
				}
				stringBuilder.append(getContractRenderingString(contractInfo));
			}
		}
		return stringBuilder.toString();
    }

    protected List<String> contractsToArray(Set<ContractInfo> contracts) {
		// This method has no null check, unlike contractsToString, so callers pass a non-null set.
		List<String> list = new ArrayList<String>();
		for (ContractInfo contractInfo : contracts) {
			list.add(getContractRenderingString(contractInfo));
		}
		return list;
	}

	private String getContractRenderingString(ContractInfo contractInfo) {
		// The text is built as code, comma, name, and whether the code is null is passed alongside
		// it to finallyPrepareRenderingValue.
		return finallyPrepareRenderingValue(contractInfo.getCode() == null,
				contractInfo.getCode() + ", " + contractInfo.getName());
	}

    /**
     * Функция возвращает коллекцию только законченных контрибьюшенов
     */
    protected Collection<IHumanResponderContribution> getFinishedHumanResponderContributionsForQuestion(IQuestionReference questionReference) {
       return evaluationResultAnalyzer.getFinishedHumanResponderContributionsForQuestion(questionReference);
    }

    /**
     * Функция возвращает все контрибьюшены
     */
    protected Collection<IHumanResponderContribution> getHumanResponderContributionsForQuestion(IQuestionReference questionReference) {
        return evaluationResultAnalyzer.getHumanResponderContributionsForQuestion(questionReference);
    }

    /**
     * Функция возвращает все контрибьюшены
     */
    protected Collection<IAbstractResponderContribution> getResponderContributionsForQuestion(IQuestionReference questionReference) {
        return evaluationResultAnalyzer.getResponderContributionsForQuestion(questionReference);
    }

    public boolean isApplyFormulaWithEmptyNode() {
        return applyFormulaWithEmptyNode;
    }

    public void setApplyFormulaWithEmptyNode(boolean applyFormulaWithEmptyNode) {
        this.applyFormulaWithEmptyNode = applyFormulaWithEmptyNode;
    }

	protected boolean isContractsMultiplicityDefined(Rating rating) {
		// Any contract multiplicity other than NONE, including null, counts as defined.
		return !Multiplicity.NONE.equals(
				rating.getEvaluationTemplate().getType().getContractMultiplicity());
	}

	/**
	 * Определяет находится ли нода в состоянии генерации на лету. Методом
	 * необходимо пользоваться для условий когда ветка не доступна.
	 *
	 * @return true если находимся в режиме оценка.
	 */
	protected boolean isGenerateByFly() {
		// Always false in this class; subclasses can override it because it is protected.
		return false;
	}

	/**
	 * Структурное представление названия критерия (конкатенация отступа и наименования).
	 *
	 * @param criteriaTitle название
	 * @param level уровень вложения
	 * @return структурное представление названия
	 */
	public String getCriteriaTitleFormatted(String criteriaTitle, int level) {
		// A null title stays null. Each level above 1 adds one leading space, so level 3 adds two
		// spaces, and levels 1 or below return the title unchanged.
		if (criteriaTitle == null) {
			return null;
		}

		String result = criteriaTitle;
		for (int i = 1; i < level; i++) {
			result = " " + result;
		}

		return result;
	}

	protected Account getInitiatorAccount(Rating rating) {
		return evaParticipantsService.findInitiatorAccount(rating);
	}

	/**
	 * Period since/to of rated.
	 *
	 * @param scopeFrom period from.
	 * @param scopeTo period to.
	 * @return period as "from - to", or null if either date is missing.
	 */
	public String getRatedPeriod(Date scopeFrom, Date scopeTo) {
		// Both dates must be present; each one is formatted with dateToString and joined by " - ".
		return scopeFrom == null || scopeTo == null ?
				null :
				dateToString(scopeFrom) + " - " + dateToString(scopeTo);
	}

	/**
	 * Возвращает отформатированное значение оборота.
	 *
	 * @param volume значение оборота.
	 * @return отформатированное строковое представление.
	 */
	public String getVolumeFormatted(Number volume) {
		// A non-null volume is cast to BigDecimal, so other Number types fail here. It is
		// formatted with zero fraction digits and no percent sign.
		return volume == null ? null : convertToStringWithScale((BigDecimal)volume, 0, false);
	}

	public void setPublishingDetails(PublishingDetails publishingDetails) {
		this.publishingDetails = publishingDetails;
	}

	protected boolean isPublishNothing() {
		return publishingDetails.isNothing();
	}

	protected boolean isPublishNotNothing() {
		return publishingDetails.isNotNothing();
	}

	protected boolean isPublishInquiryOrNothing() {
		return publishingDetails.isInquiryOrNothing();
	}

	protected boolean isPublishChapter() {
		return publishingDetails.isChapter();
	}

	protected boolean isPublishFull() {
		return publishingDetails.isFull();
	}

	protected boolean isPublishInquiry() {
		return publishingDetails.isInquiry();
	}

	/**
	 * Only references found in a given rating's questionnaire count, and they must not be not
	 * applicable, not text-only, and must have a non-null score. The result is null when no rating
	 * contributes a score.
	 */
	private BigDecimal getAverageResultOverRatings(IAbstractReference reference, Collection<Rating> ratings) {
		BigDecimal result = AbstractRatingService.ZERO;
		long numberOfValidScores = 0;
		for (Rating rating : ratings) {
			// The shared analyzer is switched to each rating before its not-applicable checks.
			// After the loop it remains set to the last rating in the collection.
			evaluationResultAnalyzer.setRating(rating);
			IAbstractReference targetReference = findById(reference, rating);
			if (targetReference != null) {
				if (targetReference instanceof IQuestionReference &&
						!isQuestionAnsweredNotApplicable((IQuestionReference)targetReference) &&
						!DomainObjectUtil.unwrapAndCast(((IQuestionReference)targetReference).getQuestion(), Criterion.class).isExpectedTextAnswer()) {
					BigDecimal score = rating.getScore((IQuestionReference)targetReference);
					if (score != null) {
						result = result.add(score);
						numberOfValidScores++;
					}
				} else if (targetReference instanceof IChapterReference &&
						!isChapterAnsweredNotApplicable((IChapterReference) targetReference) &&
						!EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions((IChapterReference) targetReference)) {
					BigDecimal score = rating.getScore((IChapterReference) targetReference);
					if (score != null) {
						result = result.add(score);
						numberOfValidScores++;
					}
				}
			}
		}

		// Example: valid scores 80 and 70 give 150 divided by 2 at two decimals, which is 75.00.
		if (numberOfValidScores > 0 && result.intValue() != 0) {
			return result.divide(new BigDecimal(numberOfValidScores), 2, NumberUtil.DEFAULT_ROUNDING_MODE);
		} else if (numberOfValidScores == 0) {
			return null;
		}

		return result;
	}

	/**
	 * A null average stays null. An average whose integer part is zero is returned as the Integer
	 * 0, and anything else is returned as the BigDecimal.
	 */
	protected Number getAverageResultOverRatingsAsNumber(IAbstractReference reference, Collection<Rating> ratings) {
		BigDecimal resultOverRatings = getAverageResultOverRatings(reference, ratings);
		if (resultOverRatings == null) {
			return null;
		} else if (resultOverRatings.intValue() == 0) {
			return 0;
		} else {
			return resultOverRatings;
		}
	}

	protected String getAverageResultOverRatingsAsString(IAbstractReference reference, Collection<Rating> ratings) {
		return convertPercentageScoreToStringWithEVAScale(getAverageResultOverRatings(reference, ratings));
	}

	protected BigDecimal getAverageResultPercentageOverRatings(Collection<Rating> ratings) {
		// Ratings without a result are skipped. Example: 80, 90 and one rating without a result
		// give 85.00; if no rating has a result, the method returns null.
		int numberOfValidScores = 0;
		BigDecimal result = AbstractRatingService.ZERO;
		for (Rating rating : ratings) {
			if (rating.hasResult()) {
				result = result.add(rating.getResultPercentage());
				numberOfValidScores++;
			}
		}

		return numberOfValidScores > 0
				? result.divide(new BigDecimal(numberOfValidScores), 2, NumberUtil.DEFAULT_ROUNDING_MODE)
				: null;
	}

	protected Number getAverageWeightOverRatings(IAbstractReference reference, Collection<Rating> ratings) {
		BigDecimal result = AbstractRatingService.ZERO;
		int numberOfValidScores = 0;
		// Each rating where the reference is found counts, and a new WeightCalculator computes
		// that rating's relative weight. Example: weights 20 and 30 give 25.00. If nothing is
		// found, or the sum's integer part is zero, the Integer 0 is returned.
		for (Rating rating : ratings) {
			IAbstractReference targetReference = findById(reference, rating);
			if (targetReference != null) {
				numberOfValidScores++;
				result = result.add(new WeightCalculator().getRelativeWeight(targetReference));
			}
		}

		return result.intValue() == 0 || numberOfValidScores == 0
				? 0
				: result.divide(new BigDecimal(numberOfValidScores), 2, NumberUtil.DEFAULT_ROUNDING_MODE);
	}

	protected PublishingDetails getMostRestrictedPublishingDetails(Collection<Rating> ratingsLoaded) {
		Collection<PublishingDetails> publishingDetailsCollection =
				Collections2.transform(ratingsLoaded, new Function<Rating, PublishingDetails>() {
					@Override
					@Nullable
					public PublishingDetails apply(@Nullable final Rating input) {
						return inquiryService.getPublishingDetails(input);
					}
				});

		return PublishingDetails.findMostRestrictedPublishingDetails(publishingDetailsCollection);
	}

	public AccountPresentationUtil getAccountPresentationUtil() {
		return accountPresentationUtil;
	}
}
