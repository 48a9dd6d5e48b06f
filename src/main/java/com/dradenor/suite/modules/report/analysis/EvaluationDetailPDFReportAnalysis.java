/*
 * Builds the detail rows of an evaluation PDF by walking a rating's scorecard reference tree. Each
 * chapter gives a type-1 row and is then walked child by child. Each question gives a type-2 or
 * type-3 row plus sub-report rows built from its finished responder contributions. Human,
 * hard-fact and dependent contributions are each rendered in their own way, and evaluator rows are
 * followed by the evaluator's scorecard roles, looked up per question and account in the inherited
 * questionAccountRoles map. Shared inherited state such as layoutType and
 * humanResponderContributions shapes the output as each question is processed.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.hardfact.utils.HardFactUtils;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.ScorecardTemplate;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.ContributionStatus;
import com.dradenor.suite.modules.rating.domain.process.contribution.EVADependentContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.HardfactResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.IInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.ContributionFilter;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.modules.rating.services.PresentationScoreUtil;
import com.dradenor.suite.modules.report.domain.process.EvaluationDetailPDFReport;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailPDFDetail;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailPDFSubReportData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EvaluationDetailPDFReportAnalysis extends AbstractEvaPDFReportAnalysis<EvaluationDetailPDFReport>
{

    /**
     * Filter passed to the KO checks for both questions and chapters, so KO markers reflect
     * finished contributions only.
     */
    private ContributionFilter contributionFilter = ContributionFilter.ONLY_FINISHED;

    @Override
    protected void generateReportDetail(Rating rating, IAbstractReference reference, Collection<EvaluationDetailPDFDetail> data)
    {
        // Question rows are built only when isPublishChapter() is false.
        if (reference.isQuestion() && !isPublishChapter())
        {
            final IQuestionReference questionReference = (IQuestionReference) reference;
            final Collection<IAbstractResponderContribution> responderContributions = getResponderContributionsForQuestion(questionReference);
            // The inherited field is replaced on every question, so it holds only the current
            // question's finished human contributions while this row is built.
            this.humanResponderContributions = getFinishedHumanResponderContributionsForQuestion(questionReference);
            final IAbstractQuestion question = questionReference.getQuestion();
            final Collection<EvaluationDetailPDFSubReportData> subReportData = new ArrayList<EvaluationDetailPDFSubReportData>();
            final EvaluationDetailPDFDetail detail = new EvaluationDetailPDFDetail();
            detail.setTitle(getSafeTranslation(question.getName()));
            detail.setCriteriaResult(getQuestionScore(questionReference, rating.getPresentationScore(questionReference)));
            detail.setCriteriaWeight(getQuestionWeight(questionReference, rating));
            if (isPublishFull())
            {
                // A KO answer takes precedence: the KO label is shown and any bonus/malus is
                // ignored.
                if (criterionHasKOAnswers(questionReference, contributionFilter))
                {
                    detail.setShowKO(true);
                    detail.setBonusMalusKO(translate("ko.key"));
                }
                else
                {
                    final BigDecimal bonusMalus = getQuestionBonusMalus(questionReference);
                    // intValue() truncates, so a bonus/malus of 0.4 gives 0 and shows nothing,
                    // while -1.5 gives -1 and is shown.
                    if (bonusMalus.intValue() != 0)
                    {
                        detail.setBonusMalusKO(bonusMalusToString(bonusMalus));
                    }
                }
            }
            detail.setWeightIcon(getQuestionIcon(questionReference));
            // In layout 1, or when a dependent contribution exists, description and instruction
            // become separate sub-report rows instead of fields on the detail row.
            if (layoutType == 1 || isDependency(responderContributions))
            {
                subReportData.add(EvaluationDetailPDFSubReportData.createWithDescription(getSafeTranslation(question.getDescription())));
                subReportData.add(EvaluationDetailPDFSubReportData.createWithInstruction(getSafeTranslation(question.getInstruction())));
            }
            else
            {
                detail.setDescription(getSafeTranslation(question.getDescription()));
                detail.setInstruction(getSafeTranslation(question.getInstruction()));
            }
            if (isPublishFull())
            {

                // The type checks below are separate ifs, not else-ifs, so a contribution matching
                // several types is rendered by each matching branch in turn.
                for (final IAbstractResponderContribution responderContribution : responderContributions)
                {
                    if (responderContribution.getStatus().equals(ContributionStatus.FINISHED))
                    {
                        if (responderContribution instanceof RatingHumanResponderContribution)
                        {
                            final IAbstractQuestion filteredQuestion = questionReference.getQuestion();
                            final IAbstractAnswer answer = answerService.getContributionQuestionAnswer(responderContribution, filteredQuestion);

                            // A human contribution whose answer is a hard-fact answer goes through
                            // the overwrite path instead of the normal rating rendering.
                            if (answer instanceof HardFactAnswer)
                            {
                                generateHardfactWithOverwrite(answer, rating, responderContribution, questionReference, subReportData);
                            }
                            else
                            {
                                generateRatingContribution(answer, responderContribution, questionReference, subReportData, rating);
                            }
                        }
                        if (responderContribution instanceof HardfactResponderContribution)
                        {
                            final IAbstractQuestion filteredQuestion = questionReference.getQuestion();
                            final IAbstractAnswer answer = answerService.getContributionQuestionAnswer(responderContribution, filteredQuestion);
                            generateHardfactContribution(answer, rating, responderContribution, questionReference, subReportData);
                        }
                        if (responderContribution instanceof EVADependentContribution)
                        {
                            final Rating initializedAssignedPrimaryEvaluation = ((EVADependentContribution) responderContribution).getPrimaryEvaluation();
                            // The result stays empty unless the primary evaluation is RELASED and
                            // has an answer for this question. A dependent row is still added in
                            // every case, so the evaluation is listed even without a result.
                            String result = "";
                            if (initializedAssignedPrimaryEvaluation.getStatus() == InquiryStatus.RELEASED)
                            {
                                final IAbstractAnswer primaryAnswer = getAnswer(initializedAssignedPrimaryEvaluation, questionReference);
                                if (primaryAnswer != null)
                                {
                                    // The checks run in order: exclude first, then not applicable,
                                    // then the score. An answer that is both excluded and scored
                                    // therefore shows only the exclude text.
                                    if (primaryAnswer.isExclude())
                                    {
                                        result = translate("formPanel.evaluation.answer.hft.exclude");
                                    }
                                    else if (primaryAnswer.isAnsweredNotApplicable())
                                    {
                                        result = translate("subtab.rating.results.question.answer.na");
                                    }
                                    else if (primaryAnswer.getScore() != null)
                                    {
                                        result = PresentationScoreUtil.getPresentationScoreAbstractAnswer(primaryAnswer);
                                    }
                                }
                            }
                            subReportData.add(EvaluationDetailPDFSubReportData.createWithDependent(convertDomainObjectToString(initializedAssignedPrimaryEvaluation),
                                    result));
                        }
                    }
                }
            }
            // Type 3 is used only when layout 2 is combined with a dependent contribution; every
            // other question row is type 2, and chapters are type 1.
            if (layoutType == 2 && isDependency(responderContributions))
            {
                detail.setType(3);
            }
            else
            {
                detail.setType(2);
            }
            addDetailWithSubreport(detail, data, subReportData);
        }
        else if (reference.isChapter())
        {
            final IChapterReference chapterReference = (IChapterReference) reference;
            final IChapter chapter = chapterReference.getChapter();

            final EvaluationDetailPDFDetail detail = new EvaluationDetailPDFDetail();
            detail.setType(1);
            detail.setTitle(getSafeTranslation(chapter.getHeadline()));
            detail.setCriteriaResult(getChapterScore(chapterReference, rating.getPresentationScore(chapterReference)));
            detail.setCriteriaWeight(getChapterWeight(chapterReference, rating));
            detail.setDescription(getSafeTranslation(chapter.getDescription()));
            // Chapters use the same KO-before-bonus/malus rule and the same truncating zero test
            // as questions.
            if (chapterHasKOAnswers(chapterReference, contributionFilter))
            {
                detail.setShowKO(true);
                detail.setBonusMalusKO(translate("ko.key"));
            }
            else
            {
                final BigDecimal bonusMalus = getChapterBonusMalus(chapterReference);
                if (bonusMalus.intValue() != 0)
                {
                    detail.setBonusMalusKO(bonusMalusToString(bonusMalus));
                }
            }
            detail.setWeightIcon(getChapterIcon(chapterReference));
            // The chapter row is added before recursing, so `data` ends up in pre-order: each
            // chapter is directly followed by the rows of its questions and subchapters.
            data.add(detail);

            final Collection<IAbstractReference> children = chapterReference.getChildren();
            if (!children.isEmpty())
            {
                for (final IAbstractReference child : children)
                {
                    generateReportDetail(rating, child, data);
                }
            }
        }
    }

    /**
     * The text-only check wins over not-applicable. A chapter of text questions gets the text icon
     * even if it is answered not applicable.
     */
    private String getChapterIcon(IChapterReference chapterReference)
    {
        String icon = "ic_chapter_report.png";
        if (EvaScorecardUtil.isChapterReferenceContainsOnlyTextQuestions(chapterReference))
        {
            icon = "ic_text_report.png";
        }
        else if (isChapterAnsweredNotApplicable(chapterReference))
        {
            icon="ic_zero_report.png";
        }
        return icon;
    }

    /**
     * Same precedence as for chapters: a criterion expecting a text answer gets the text icon
     * regardless of a not-applicable answer. The question must unwrap to a Criterion.
     */
    private String getQuestionIcon(IQuestionReference questionReference)
    {
        String icon = "ic_criterion_report.png";
        if (DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).isExpectedTextAnswer())
        {
            icon = "ic_text_report.png";
        }
        else if (isQuestionAnsweredNotApplicable(questionReference))
        {
            icon = "ic_zero_report.png";
        }
        return icon;
    }

    /**
     * Requires a human responder contribution, since it is cast to IHumanResponderContribution. It
     * adds the evaluator row first, then a role row when that account has roles for this question.
     */
    @Override
    protected void addEvaluatorData(IAbstractResponderContribution responderContribution, IQuestionReference questionReference,
            Collection<EvaluationDetailPDFSubReportData> subReportData)
    {
        subReportData.add(EvaluationDetailPDFSubReportData
                .createWithEvaluator(getAccountPresentationUtil().getAccountAsString(((IHumanResponderContribution) responderContribution).getRespondedBy())));
        roles(subReportData, questionReference, responderContribution);
    }

    /**
     * Reflects the report's own setting, the same flag read directly when rendering selected
     * hard-fact steps.
     */
    @Override
    protected boolean isShowOnlySelectedOptions()
    {
        return getReport().isShowOnlySelectedOptions();
    }

    /**
     * Renders a hard-fact contribution only when the answer is a HardFactAnswer and the rating's
     * questionnaire is a scorecard template. Rows are produced once for each EVA hard-fact rule
     * that matches the answer's question, so two matching rules repeat the rows.
     */
    private void generateHardfactContribution(IAbstractAnswer answer, IInquiry rating, IAbstractResponderContribution responderContribution,
            IQuestionReference questionReference, Collection<EvaluationDetailPDFSubReportData> subReportData)
    {
        if (answer instanceof HardFactAnswer)
        {
            // The questionnaire is cast before the null check, so a non-null questionnaire that is
            // not an AbstractScorecard fails here.
            final AbstractScorecard abstractScorecard = (AbstractScorecard) rating.getQuestionnaire();

            if (abstractScorecard != null && abstractScorecard.isScorecardTemplate())
            {
                for (final EVAHardFactRule hardFactRule : ((ScorecardTemplate) abstractScorecard).getEvaHardFactRules())
                {
                    if (checkHardFactRuleQuestion(hardFactRule, answer.getQuestion()))
                    {
                        if (answer instanceof HardFactSelectedAnswer)
                        {
                            // parse answer
                            final RatingSetOfPossibleAnswers ratingSetOfPossibleAnswers = (RatingSetOfPossibleAnswers) answer.getQuestion().getExpectedFormatForAnswer();
                            // The selected answer is mapped onto one of the question's possible
                            // answers using the rule's step distributions. A null result means no
                            // step matched.
                            final IPossibleAnswer possibleAnswer = ((HardFactSelectedAnswer) answer).getPossibleAnswer(new ArrayList<IPossibleAnswer>(ratingSetOfPossibleAnswers
                                    .getPossibleAnswers()), hardFactRule.getHardFactSelectedStepsDistributions());
                            // The hard-fact answer row is added even when no step matched, but
                            // step rows and bonus/malus/KO rows need a resolved step.
                            subReportData.add(EvaluationDetailPDFSubReportData.createWithHardfact(getHarfactAnswerString((HardFactAnswer) answer)));

                            if (possibleAnswer != null)
                            {
                                // Shows either just the matched step or the full step list with
                                // the match marked, following the question's multiple-choice
                                // presentation.
                                if (getReport().isShowOnlySelectedOptions())
                                {
                                    subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerStep(possibleAnswer));
                                }
                                else
                                {
                                    this.addAnswerSteps(
                                            (RatingSetOfPossibleAnswers) answer.getQuestion().getExpectedFormatForAnswer(),
                                            possibleAnswer,
                                            subReportData,
                                            questionReference.getMultipleChoicePresentation());

                                }
                                bonusMalusKOContribution(subReportData, questionReference, responderContribution, answer);
                            }

                        }
                        if (answer instanceof HardFactNumericAnswer)
                        {
                            final HardFactNumericAnswer hardFactNumericAnswer = (HardFactNumericAnswer) answer;
                            final BigDecimal value = hardFactNumericAnswer.getNumberAnswer();
                            // Numeric hard facts show how the value was aggregated, then the value
                            // converted with the EVA scale, then bonus/malus/KO.
                            subReportData.add(EvaluationDetailPDFSubReportData
                                    .createWithHardfact(HardFactUtils.getUsedHardfactsRepresentationString(hardFactNumericAnswer.getAggregation())));
                            subReportData.add(EvaluationDetailPDFSubReportData.createWithHardfactResult(convertPercentageScoreToStringWithEVAScale(value)));
                            bonusMalusKOContribution(subReportData, questionReference, responderContribution, answer);
                        }

                        // This check is independent of the answer subtype, so an excluded answer
                        // gets the exclude row in addition to any rows added above.
                        if (answer.isExclude())
                        {
                            subReportData.add(EvaluationDetailPDFSubReportData.createWithAnswerNum(translate("formPanel.evaluation.answer.hft.exclude")));
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns an empty new set when there is no role map, no entry for the question, or no entry
     * for the account. Otherwise it returns the stored set itself, so changes made by a caller
     * would alter the map's contents.
     */
    public Set<EVAScorecardRole> getScorecardRolesByAccountForQuestionReference(IQuestionReference questionReference, Account account)
    {
        if (questionAccountRoles != null)
        {
            if (questionAccountRoles.containsKey(questionReference))
            {
                final Map<Account, Set<EVAScorecardRole>> accountRoleMap = questionAccountRoles.get(questionReference);
                if (accountRoleMap.containsKey(account))
                {
                    return accountRoleMap.get(account);
                }
            }
        }
        return new HashSet<EVAScorecardRole>();
    }

    /**
     * Adds nothing when the responder has no roles. Returning early also keeps an empty set away
     * from the string builder, which cannot handle one.
     */
    private void roles(Collection<EvaluationDetailPDFSubReportData> subReportData, IQuestionReference questionReference, IAbstractResponderContribution responderContribution)
    {

        final Set<EVAScorecardRole> scorecardRoles = getScorecardRolesByAccountForQuestionReference(questionReference, ((IHumanResponderContribution) responderContribution).getRespondedBy());
        if (scorecardRoles.isEmpty())
        {
            return;
        }

        else
        {
            final StringBuffer stringBuffer = getScorecardRolesAsString(scorecardRoles);

            subReportData.add(EvaluationDetailPDFSubReportData.createWithRole(stringBuffer.toString()));
        }
    }

    /**
     * Joins translated role names in the set's iteration order, each followed by ", ". The set
     * must not be empty, because the delete call would then get a negative start index and throw.
     */
    private StringBuffer getScorecardRolesAsString(Set<EVAScorecardRole> scorecardRoles)
    {
        final StringBuffer stringBuffer = new StringBuffer();
        for (final EVAScorecardRole scorecardRole : scorecardRoles)
        {
            stringBuffer.append(getSafeTranslation(scorecardRole.getName())).append(",").append(" ");
        }
        // Removes only the final comma and keeps the final space: roles A and B build "A, B, " and
        // become "A, B ".
        stringBuffer.delete(stringBuffer.length() - 2, stringBuffer.length() - 1);
        return stringBuffer;
    }

    /**
     * KO icons are shown unconditionally in this report.
     */
    @Override
    protected boolean isKoIconVisible()
    {
        return true;
    }

}
