/*
 * Shared release check for questionnaires. It looks at the questionnaire, then at each question
 * reference, then at each chapter reference. It reports one error through the global
 * FeedbackReporter for every item whose delete flag is set. Only after the whole scan does it
 * throw a QuestionnaireReleaseException, and only if at least one error was reported.
 * CriteriaSetValidator calls it before its own structure checks, so users see all deleted items at
 * once.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractQuestionnaire;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.exceptions.QuestionnaireReleaseException;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;

/**
 * Common part for criteria set validators
 *
 */

abstract class AbstractScorecardValidator {

    /**
     * Translation keys. Each message gets one substitution value: the translated title, name or
     * headline of the item that is marked as deleted.
     */
    private static final String QUESTIONNAIRE_MARKED_AS_DELETED = "exception.business.historizable.object.questionnaire.markedAsDeleted";
    private static final String QUESTION_MARKED_AS_DELETED = "exception.business.historizable.object.criteriaSet.has.question.markedAsDeleted";
    private static final String CHAPTER_MARKED_AS_DELETED = "exception.business.historizable.object.criteriaSet.has.chapter.markedAsDeleted";

    /**
     * Reports an error for the questionnaire itself and for each of its questions and chapters that is marked as deleted.
     * If at least one of them is marked as deleted, the questionnaire cannot be released.
     */
    protected void checkMarkedAsDeleted(final IAbstractQuestionnaire questionnaire) {
        // Records whether any error was reported, so every deleted item is reported before the
        // method fails. Throwing inside the loops would stop at the first one.
        boolean isException = false;
        if (questionnaire.isDeleteFlag()) {
            FeedbackReporter.INSTANCE.error(new TranslatableLabel(QUESTIONNAIRE_MARKED_AS_DELETED).setSubstitutor(new SimpleSubstitutor(questionnaire.getTitle()
                    .getTranslation())));
            isException = true;
        }
        for (final IQuestionReference question : questionnaire.getQuestionReferences()) {
            // The flag is read from the referenced question, not from the reference, and the
            // message names the question by its translated name.
            if (question.getQuestion().isDeleteFlag()) {
                FeedbackReporter.INSTANCE.error(new TranslatableLabel(QUESTION_MARKED_AS_DELETED).setSubstitutor(new SimpleSubstitutor(question.getQuestion().getName()
                        .getTranslation())));
                isException = true;
            }
        }
        for (final IChapterReference chapter : questionnaire.getChapters()) {
            // Chapters are checked the same way through the referenced chapter and named by their
            // translated headline.
            if (chapter.getChapter().isDeleteFlag()) {
                FeedbackReporter.INSTANCE.error(new TranslatableLabel(CHAPTER_MARKED_AS_DELETED).setSubstitutor(new SimpleSubstitutor(chapter.getChapter().getHeadline()
                        .getTranslation())));
                isException = true;
            }
        }
        if (isException) {
            // The detailed messages have already gone to the FeedbackReporter, so this exception
            // only aborts the release.
            throw new QuestionnaireReleaseException(new TranslatableLabel());
        }
    }
}
