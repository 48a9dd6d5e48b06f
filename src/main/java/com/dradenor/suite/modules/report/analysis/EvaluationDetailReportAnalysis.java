/*
 * Turns one loaded rating into the data model for the evaluation detail report. analyze fills the
 * header fields, adds a scorecard-level row, then walks the questionnaire references depth first
 * and adds one row per chapter and per question. A question with several finished human
 * contributions also gets one row per evaluator. The publish-mode checks inherited from the base
 * class decide how far this goes. Every row is appended to one shared collection in visiting
 * order, so that order is the order of the report, with a chapter row always ahead of its
 * children.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAQuestionScore;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.ContributionFilter;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.report.domain.process.EvaluationDetailReport;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailGeneratorReportData;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailReportDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EvaluationDetailReportAnalysis extends AbstractRatingReportAnalysis<EvaluationDetailReport> {

    /**
     * Message key translated into the result text of a question answered as not applicable.
     */
    public static final String RATING_RESULTS_ANSWER_NA = "subtab.rating.results.question.answer.na";
    /**
     * Message key translated into the result text of a question or hard-fact answer counted as not
     * received.
     */
    public static final String RATING_RESULTS_ANSWER_NR = "formPanel.evaluation.answer.hft.exclude";

    /**
     * Builds and returns an EvaluationDetailGeneratorReportData. The header is always filled and
     * the translations are always attached. If publishing nothing, no rows are added. If
     * publishing the inquiry, only the scorecard-level row is added. Otherwise the scorecard row
     * is followed by the whole reference tree.
     */
    public Object analyze() {
        EvaluationDetailReport report = getReport();
        EvaluationDetailGeneratorReportData generatorReportData = new EvaluationDetailGeneratorReportData();
        final Rating rating = getRatingLoaded();
        generatorReportData.setReportTitle(rating.getName());
        // Publishing details are stored here, ahead of the publish-mode checks further down.
        setPublishingDetails(inquiryService.getPublishingDetails(rating));

        // The result analyzer gets the rating before any row is built.
        evaluationResultAnalyzer.setRating(rating);
        Collection<EvaluationDetailReportDetail> data = new ArrayList<EvaluationDetailReportDetail>();
        generatorReportData.setDetailCollection(data);
        generateRatingHeadline(generatorReportData, rating);
        if (!isPublishNothing()) {
            generateScorecardLevelDetail(data, rating);
            if (!isPublishInquiry()) {
                IAbstractQuestionnaire questionnaire = RatingServiceUtil.getRatingScorecard(rating.getQuestionnaire());
                for (IAbstractReference reference : questionnaire.getReferences()) {
                    // Top-level references start at level 1. An analyzing level of 0 therefore
                    // adds no criteria rows, and a level of 1 adds only the top-level chapters and
                    // questions.
                    generateReportDetail(rating, getReport().getAnalyzingLevel(), reference, data, 1);
                }
            }
        }
        generatorReportData.setTranslations(getReportTranslations());

        return generatorReportData;

    }

    /**
     * Builds the single row for the whole scorecard. Its weight is the fixed text "100%" and its
     * result is the rating's overall presentation score. It is added before any chapter or
     * question row.
     */
    private void generateScorecardLevelDetail(Collection<EvaluationDetailReportDetail> data, Rating rating) {
        EvaluationDetailReportDetail criteriaDetailScorecardLevel = new EvaluationDetailReportDetail();
        criteriaDetailScorecardLevel.setCurrentUser(CurrentUser.get());
        criteriaDetailScorecardLevel.setCriteriaTitle(getSafeTranslation(rating.getQuestionnaire().getTitle()));
        criteriaDetailScorecardLevel.setWeight("100%");
        criteriaDetailScorecardLevel.setResults(PresentationScoreUtil.getPresentationScore(rating));
        data.add(criteriaDetailScorecardLevel);
    }

    /**
     * Builds a new map from parameter name to translated label, which goes to the report as its
     * static captions. The keys ("pCode", "pTitle" and so on) must match the names the report
     * layout expects.
     */
    public Map<String, String> getReportTranslations() {
        Map<String, String> translations = new HashMap<String, String>();
        translations.put("pCode", translate("formPanel.report.code"));
        translations.put("pTitle", translate("report.parameter.title"));
        translations.put("pEvaluationTemplate", translate("report.parameter.evaluationTemplate"));
        translations.put("pResponsible", translate("report.parameter.responsible"));
        translations.put("pStatus", translate("report.parameter.status"));
        translations.put("pSupplier", translate("report.parameter.supplier"));
        translations.put("pCategory", translate("summary.report.parameter.category"));
        translations.put("pOrganization", translate("report.parameter.eva.organization"));
        translations.put("pRegion", translate("report.parameter.region"));
        translations.put("pContract", translate("report.parameter.contract"));
        translations.put("pVolume", translate("summary.report.parameter.volume"));
        translations.put("pValidFromTo", translate("summary.report.parameter.rating.from.to"));
        translations.put("pScorecard", translate("report.parameter.scorecard"));
        translations.put("pDefinition", translate("report.sheet.name.definition"));
        translations.put("pEvaluator", translate("report.parameter.evaluator"));
        translations.put("pWeight", translate("report.parameter.weight"));
        translations.put("pResult", translate("ANVPREF.report.label.result"));
        translations.put("pComment", translate("report.parameter.comment"));
        translations.put("pKO", translate("ko.key"));
        translations.put("pTrue", translate("com.dradenor.suite.kernel.domain.YesNoStatus.YES"));
        translations.put("pFalse", translate("com.dradenor.suite.kernel.domain.YesNoStatus.NO"));
        return translations;
    }

    /**
     * Copies the rating's identifying and scope fields into the report header, turning each domain
     * object, collection, date and volume into display text.
     */
    public void generateRatingHeadline(EvaluationDetailGeneratorReportData reportData,
            final Rating rating) {
        reportData.setEvaluationCode(rating.getCode());
        reportData.setEvaluationName(rating.getName());
        reportData.setEvaluationTemplate(getSafeTranslation(rating.getEvaluationTemplate().getTitle()));
        reportData.setResponsible(getAccountPresentationUtil().getAccountAsString(getInitiatorAccount(rating)));
        reportData.setStatus(enumToString(rating.getStatus()));
        reportData.setSupplier(convertDomainObjectToString(rating.getSupplier()));
        reportData.setCategories(convertCollectionOfDomainObjectsToString(rating.getScopeMaterialGroups()));
        reportData.setOrganizations(convertCollectionOfDomainObjectsToString(rating.getScopeOrganizations()));
        reportData.setRegions(convertCollectionOfDomainObjectsToString(rating.getScopeRegions()));
        // When contracts are not to be filled, the contracts text is null and the contracts flag
        // is false. Otherwise the flag follows whether a contracts multiplicity is defined for the
        // rating.
        if (fillContracts(rating)) {
            reportData.setContracts(contractsToString(rating.getScopeContracts()));
            reportData.setContractsEnable(isContractsMultiplicityDefined(rating));
        } else {
            reportData.setContracts(null);
            reportData.setContractsEnable(false);
        }
        reportData.setVolume(getVolumeFormatted(rating.getVolume()));
        reportData.setScopeFrom(dateToString(rating.getScopeFrom()));
        reportData.setScopeTo(dateToString(rating.getScopeTo()));
        reportData.setRatedPeriod(
                getRatedPeriod(rating.getScopeFrom(), rating.getScopeTo()));
    }

    /**
     * Adds the rows for one reference and, for a chapter, recurses into its children at level + 1.
     * detailLevel is the report's analyzing level, and any reference deeper than it is skipped.
     * Example: with detailLevel 2, a top-level chapter (level 1) and its children (level 2) get
     * rows, and grandchildren return at once. When only chapters are published, question
     * references add no row.
     */
    private void generateReportDetail(Rating rating, int detailLevel,
            IAbstractReference reference, Collection<EvaluationDetailReportDetail> data, int level) {
        if (detailLevel < level) {
            return;
        }
        if (reference.isQuestion() && !isPublishChapter()) {
            IQuestionReference questionReference = (IQuestionReference) reference;
            IAbstractQuestion question = questionReference.getQuestion();
            EvaluationDetailReportDetail criteriaDetail = getQuestionCriteriaDetail(level, question);

            criteriaDetail.setWeight(getQuestionWeight(questionReference, rating));
            // Full publishing adds KO, evaluator, comment and per-evaluator detail. What is shown
            // depends on how many finished human contributions answered the question.
            if (isPublishFull()) {
                criteriaDetail.setKo(this.criterionHasKOAnswers(questionReference, ContributionFilter.ONLY_FINISHED));

                Collection<IHumanResponderContribution> humanResponderContributions = getFinishedHumanResponderContributionsForQuestion(
                        (IQuestionReference) reference);
                // Exactly one finished human contribution: a single row carries that evaluator,
                // the answer comment and the question result.
                if (humanResponderContributions.size() == 1) {
                    IAbstractQuestion filteredQuestion = ((IQuestionReference) reference).getQuestion();
                    final IHumanResponderContribution humanResponderContribution =
                            humanResponderContributions.iterator().next();

                    final IAbstractAnswer answer = this.answerService.getContributionQuestionAnswer(humanResponderContribution, filteredQuestion);
                    if (isShowEvaluator(answer, rating)) {
                        criteriaDetail.setEvaluator(getAccountPresentationUtil()
                                .getAccountAsString(humanResponderContribution.getRespondedBy()));
                    }
                    if (answer != null) {
                        criteriaDetail.setComment(answer.getComment());
                    }
                    // Not received takes precedence over not applicable, and only a question that
                    // is neither shows the presentation score.
                    if (isQuestonNotReceived(rating.getQuestionsScores().get(questionReference), questionReference)) {
                        criteriaDetail.setResults(translate(RATING_RESULTS_ANSWER_NR));
                    } else if (isQuestionAnsweredNotApplicable(questionReference)) {
                        criteriaDetail.setResults(translate(RATING_RESULTS_ANSWER_NA));
                    } else {
                        criteriaDetail
                                .setResults(getQuestionScore(questionReference, rating.getPresentationScore(questionReference)));
                    }
                    data.add(criteriaDetail);
                } else if (humanResponderContributions.size() > 1) {
                    criteriaDetail
                            .setResults(getQuestionScore(questionReference, rating.getPresentationScore(questionReference)));
                    data.add(criteriaDetail);

                    for (final IHumanResponderContribution humanResponderContribution : humanResponderContributions) {
                        EvaluationDetailReportDetail criteriaDetailEvaluator = new EvaluationDetailReportDetail(level);
                        criteriaDetailEvaluator.setCurrentUser(CurrentUser.get());

                        IAbstractQuestion filteredQuestion = ((IQuestionReference) reference).getQuestion();
                        // The answer format is read from the underlying Criterion after
                        // unwrapping. fillAnswerCriteriaDetail uses it to pick how the answer is
                        // rendered.
                        final RatingAnswerConstraint expectedFormatForAnswer =
                                DomainObjectUtil.unwrapAndCast(((IQuestionReference) reference).getQuestion(), Criterion.class)
                                        .getExpectedFormatForAnswer();

                        final IAbstractAnswer answer =
                                answerService.getContributionQuestionAnswer(humanResponderContribution, filteredQuestion);
                        // answer may be null when this contribution did not answer the question.
                        if (answer != null) {
                            criteriaDetailEvaluator.setKo(answer.hasKO());
                        }
                        if (isShowEvaluator(answer, rating)) {
                            criteriaDetailEvaluator
                                    .setEvaluator(
                                            getAccountPresentationUtil()
                                                    .getAccountAsString(humanResponderContribution.getRespondedBy()));
                        }
                        // A per-evaluator weight is only computed for a real answer that is not
                        // marked not applicable, on a question that is not a text question. In
                        // every other case the sub-row keeps no weight unless
                        // fillAnswerCriteriaDetail sets 0.
                        if (answer != null && !answer.isAnsweredNotApplicable()
                                && !(question.getExpectedFormatForAnswer() instanceof RatingText)) {
                            BigDecimal weightEvaluator = getContributionWeightByQuestionReference(humanResponderContribution,
                                    questionReference, humanResponderContributions, rating);
                            criteriaDetailEvaluator.setWeight(convertWeightToPercentageString(weightEvaluator));
                        }

                        fillAnswerCriteriaDetail(criteriaDetailEvaluator, expectedFormatForAnswer, answer);
                        data.add(criteriaDetailEvaluator);
                    }
                } else {
                    Collection<IAbstractResponderContribution> responderContributions =
                            getResponderContributionsForQuestion((IQuestionReference) reference);
                    for (IAbstractResponderContribution responderContribution : responderContributions) {
                        if (responderContribution instanceof EVADependentContribution
                                || responderContribution instanceof HardfactResponderContribution) {
                            criteriaDetail
                                    .setResults(getQuestionScore(questionReference, rating.getPresentationScore(questionReference)));
                            criteriaDetail.setWeight(getQuestionWeight(questionReference, rating, true));
                            data.add(criteriaDetail);
                            break;
                        }
                    }
                }
            } else {
                // Outside full publishing a question row holds only its title, description and
                // weight.
                data.add(criteriaDetail);
            }
        } else if (reference.isChapter()) {
            // A chapter row gets KO, weight and score, and is added before its children, so the
            // children follow it in the report.
            IChapterReference chapterReference = (IChapterReference) reference;
            IChapter chapter = chapterReference.getChapter();
            EvaluationDetailReportDetail criteriaDetail = getChapterCriteriaDetail(level, chapter);

            criteriaDetail.setKo(this.chapterHasKOAnswers(chapterReference, ContributionFilter.ONLY_FINISHED));
            criteriaDetail.setWeight(getChapterWeight(chapterReference, rating));
            criteriaDetail.setResults(getChapterScore(chapterReference, rating.getPresentationScore(chapterReference)));
            data.add(criteriaDetail);

            Collection<IAbstractReference> children = chapterReference.getChildren();
            if (!children.isEmpty()) {
                for (IAbstractReference child : children) {
                    this.generateReportDetail(rating, detailLevel, child, data, level + 1);
                }
            }
        }
    }

    /**
     * Counts the question as not received when its score says so, or when the base-class check on
     * the reference does. A null score falls back to the base-class check alone.
     */
    private boolean isQuestonNotReceived(EVAQuestionScore score,
            IQuestionReference questionReference) {
        if ((score != null && score.isNotReceived())
                || isQuestionNotReceived(questionReference)) {
            return true;
        }
        return false;
    }

    /**
     * Creates a row at the given level whose title is the translated chapter headline, formatted
     * for that level, with the translated chapter description beside it.
     */
    private EvaluationDetailReportDetail getChapterCriteriaDetail(int level, IChapter chapter) {
        EvaluationDetailReportDetail criteriaDetail = new EvaluationDetailReportDetail(level);
        criteriaDetail.setCurrentUser(CurrentUser.get());
        criteriaDetail.setCriteriaTitle(
                getCriteriaTitleFormatted(getSafeTranslation(chapter.getHeadline()), level));
        criteriaDetail.setDescription(getSafeTranslation(chapter.getDescription()));
        return criteriaDetail;
    }

    /**
     * Same as the chapter version, but uses the question's translated name and description.
     */
    private EvaluationDetailReportDetail getQuestionCriteriaDetail(int level,
            IAbstractQuestion question) {
        EvaluationDetailReportDetail criteriaDetail = new EvaluationDetailReportDetail(level);
        criteriaDetail.setCurrentUser(CurrentUser.get());
        criteriaDetail.setCriteriaTitle(
                getCriteriaTitleFormatted(getSafeTranslation(question.getName()), level));
        criteriaDetail.setDescription(getSafeTranslation(question.getDescription()));
        return criteriaDetail;
    }

    /**
     * Writes one evaluator's answer into a per-evaluator row, and does nothing when the answer is
     * null. The not-received and not-applicable texts are set first. Any non-null answer value
     * then overwrites the result. A text answer shows only a fixed "answered" label, not its text.
     * A format matching none of the three branches yields an empty result.
     */
    private void fillAnswerCriteriaDetail(EvaluationDetailReportDetail criteriaDetail,
            RatingAnswerConstraint expectedFormatForAnswer, final IAbstractAnswer answer) {
        if (answer != null) {
            criteriaDetail.setComment(answer.getComment());
            // A hard-fact answer that is excluded shows "not received" only if it was not manually
            // overwritten. An overwritten one goes on to the checks below.
            if (answer.isExclude() && answer instanceof HardFactAnswer
                    && !((HardFactAnswer) answer).isManualOverwrite()) {
                criteriaDetail.setResults(translate(RATING_RESULTS_ANSWER_NR));
            } else if (answer.isAnsweredNotApplicable()) {
                criteriaDetail.setResults(translate(RATING_RESULTS_ANSWER_NA));
                if (!(expectedFormatForAnswer instanceof RatingText)) { // text questions get no weight shown
                    criteriaDetail.setWeight(convertWeightToPercentageString(BigDecimal.ZERO));
                }
            }
            if (answer.getAnswer() != null) {
                String answerResult = "";
                if (expectedFormatForAnswer instanceof RatingText) {
                    answerResult = translate("subtab.rating.results.text.question.answered");
                } else if (expectedFormatForAnswer instanceof RatingNumber) {
                    answerResult = convertToStringUserNumericAnswer((RatingNumericAnswer) answer);
                } else if (expectedFormatForAnswer instanceof RatingSetOfPossibleAnswers) {
                    answerResult = getSafeTranslation(((RatingSelectedAnswer) answer).getAnswer().getTitle());
                }
                criteriaDetail.setResults(answerResult);
            }
        }
    }

    /**
     * Decides whether the evaluator's name appears. Only a hard-fact answer on a scorecard
     * template can hide it. The first hard-fact rule that matches the answer's question decides,
     * and the name is hidden when that rule's method is HIDDEN_NO_EVALUATOR. A null answer, any
     * other answer type, or no matching rule all show the evaluator.
     */
    private boolean isShowEvaluator(final IAbstractAnswer answer, final Rating rating) {
        if (answer instanceof HardFactAnswer) {
            AbstractScorecard abstractScorecard =
                    (AbstractScorecard) rating.getQuestionnaire();
            if (abstractScorecard != null && abstractScorecard.isScorecardTemplate()) {
                for (EVAHardFactRule hardFactRule : ((ScorecardTemplate) abstractScorecard).getEvaHardFactRules()) {
                    if (checkHardFactRuleQuestion(hardFactRule, answer.getQuestion())) {
                        return !HardFactMethod.HIDDEN_NO_EVALUATOR.equals(hardFactRule.getHardFactMethod());
                    }
                }
            }
        }
        return true;
    }
}
