/*
 * Builds the notification variant of the evaluation PDF report, which is aimed at the report's
 * owner. Among human contributions, only those whose responder equals the owner have their answers
 * rendered. Hard-fact answers take the overwrite path. The report's own language is used when one
 * is set. KO icons and evaluator weights are switched off, and the report date is formatted for
 * the owner. generateReportDetail walks the references depth first, adding a type 1 row per
 * chapter before its children and a type 2 or 3 row per question.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailPDFDetail;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailPDFGeneratorReportData;
import com.dradenor.suite.modules.report.generate.data.EvaluationDetailPDFSubReportData;

import java.util.ArrayList;
import java.util.Collection;

public class EvaluationNotifyReportAnalysis
        extends AbstractEvaPDFReportAnalysis<EvaluationNotifyReportWrapper> {

    @Override
    protected Language getTranslationLanguage() {
        // Uses the report's language when both the report and its language are present, and
        // otherwise the base-class language.
        return getReport() != null && getReport().getLanguage() != null ? getReport().getLanguage() : super.getTranslationLanguage();
    }

    @Override
    protected void generateReportDetail(Rating rating,
            IAbstractReference reference, Collection<EvaluationDetailPDFDetail> data) {
        // A question is shown when it has contributions and either question rows are published or
        // the report is meant for an evaluator, so an evaluator report shows questions even in
        // chapter-only publishing.
        if (reference.isQuestion()
                && (!isPublishChapter() || getReport().isForEvaluator())
                && isQuestionHasContributions((IQuestionReference) reference)) {
            IQuestionReference questionReference = (IQuestionReference) reference;
            Collection<IAbstractResponderContribution> responderContributions = getResponderContributionsForQuestion(questionReference);
            // Stores the question's human contributions in the inherited field, overwriting the
            // previous question's value before this question's sub-report entries are built.
            humanResponderContributions = getHumanResponderContributionsForQuestion(
                    questionReference);
            IAbstractQuestion question = questionReference.getQuestion();
            EvaluationDetailPDFDetail detail = new EvaluationDetailPDFDetail();
            Collection<EvaluationDetailPDFSubReportData> subReportData = new ArrayList<EvaluationDetailPDFSubReportData>();
            detail.setTitle(getSafeTranslation(question.getName()));
            // Layout 1, or any dependent contribution, puts description and instruction in as
            // sub-report entries. Otherwise they are set directly on the question row.
            if (layoutType == 1 || isDependency(responderContributions)) {
                subReportData
                        .add(EvaluationDetailPDFSubReportData.createWithDescription(getSafeTranslation(question.getDescription())));
                subReportData.add(EvaluationDetailPDFSubReportData.createWithInstruction(getSafeTranslation(question.getInstruction())));
            } else {
                detail.setDescription(getSafeTranslation(question.getDescription()));
                detail.setInstruction(getSafeTranslation(question.getInstruction()));
            }
            if (isPublishFull() || getReport().isForEvaluator()) {
                for (IAbstractResponderContribution responderContribution : responderContributions) {
                    if (responderContribution instanceof RatingHumanResponderContribution) {
                        // Only contributions answered by the report's owner are rendered.
                        // Contributions from other evaluators are skipped entirely.
                        if (((RatingHumanResponderContribution) responderContribution).getRespondedBy().equals(getReport().getOwner())) {
                            IAbstractQuestion filteredQuestion = ((IQuestionReference) reference).getQuestion();
                            final IAbstractAnswer answer =
                                    this.answerService.getContributionQuestionAnswer(responderContribution, filteredQuestion);
                            if (answer instanceof HardFactAnswer) {
                                this.generateHardfactWithOverwrite(answer, rating, responderContribution, (IQuestionReference) reference,
                                        subReportData);
                            } else {
                                this.generateRatingContribution(answer, responderContribution, (IQuestionReference) reference,
                                        subReportData, rating);
                            }
                        }
                    }
                }
            }
            // Type 3 marks a question with dependent contributions under layout 2, and every other
            // question row is type 2.
            if (layoutType == 2 && isDependency(responderContributions)) {
                detail.setType(3);
            } else {
                detail.setType(2);
            }
            addDetailWithSubreport(detail, data, subReportData);
        } else if (reference instanceof IChapterReference
                && isChapterHasContributions((IChapterReference) reference)) {
            IChapterReference chapterReference = (IChapterReference) reference;
            IChapter chapter = chapterReference.getChapter();
            EvaluationDetailPDFDetail detail = new EvaluationDetailPDFDetail();
            detail.setType(1);
            detail.setTitle(getSafeTranslation(chapter.getHeadline()));
            detail.setDescription(getSafeTranslation(chapter.getDescription()));
            data.add(detail);

            Collection<IAbstractReference> children = chapterReference.getChildren();
            if (!children.isEmpty()) {
                for (IAbstractReference child : children) {
                    this.generateReportDetail(rating, child, data);
                }
            }
        }
    }

    @Override
    protected boolean isNotForEvaluator() {
        return !getReport().isForEvaluator();
    }

    @Override
    protected boolean isKoIconVisible() {
        return false;
    }

    @Override
    protected boolean createEvaluatorWeight(IAbstractAnswer answer) {
        return false;
    }

    @Override
    protected void fillReportDate(EvaluationDetailPDFGeneratorReportData generatorReportData) {
        generatorReportData
                .setNowDateOwnerFormat(
                        generatorReportData
                                .getNowDateFormatted(getReport().getOwner()));
    }

}
