/*
 * Validates a criteria set at release; saving is not checked. Release first runs the shared
 * deleted-item check, then checks structure: the set must have question references, and its
 * weights must leave something to score. With no top-level chapters, the questions must not be all
 * text criteria or all zero weight. Otherwise every chapter tree is walked recursively, and then
 * at least one top-level chapter or top-level question must carry a non-zero weight. Each broken
 * rule throws a QuestionnaireReleaseException, so only the first is reported.
 */
package com.dradenor.suite.modules.rating.services.validators;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.validation.validator.HistorizableObjectValidator;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.exceptions.QuestionnaireReleaseException;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

/**
 * Validator for <code>CriteriaSet</code>
 *
 */

public class CriteriaSetValidator extends AbstractScorecardValidator implements HistorizableObjectValidator<CriteriaSet> {

    /**
     * Translation keys for the structural failures. The no-questions key is instead built at
     * runtime from the entity name.
     */
    private static final String ONLY_ZERO_QUESTIONS = "exception.business.historizable.object.criteriaSet.zero.questions";
    private static final String ALL_CRITERIONS_HAVE_ZERO_WEIGHT = "exception.business.historizable.object.criteriaSet.chapter.with.weight.all.zero.criterions";
    private static final String ALL_CRITERIONS_TEXT_QUESTIONS = "exception.business.historizable.object.criteriaSet.chapter.with.weight.all.text.questions";

    /**
     * Nothing to validate on save
     */

    @Override
    public void validateOnSave(final CriteriaSet criteriaSet) {

    }

    /**
     * Check criteria set structure
     */

    @Override
    public void validateOnRelease(final CriteriaSet criteriaSet) {
        // Order matters: checkMarkedAsDeleted throws when any deleted item exists, so the
        // structure check then never runs.
        checkMarkedAsDeleted(criteriaSet);
        checkQuestionnaireStructure(criteriaSet);
    }

    /**
     * Check questionnaire structure
     *
     * @param questionnaire
     */

    private void checkQuestionnaireStructure(final CriteriaSet questionnaire) {
        final Collection<IQuestionReference> allQuestionReferences = questionnaire.getQuestionReferences();
        // A null or empty collection fails here. The key embeds the entity name, so each
        // questionnaire type needs its own translation entry.
        if (CollectionUtils.isEmpty(allQuestionReferences)) {
            throw new QuestionnaireReleaseException(new TranslatableLabel("exception.business.historizable.object." + questionnaire.getEntityName() + ".no.questions"));
        }

        final Collection<IChapterReference> chapterReferenceCollection = questionnaire.getTopLevelChapterReferences();

        // Questionnaire doesn't contain sub chapters
        if (CollectionUtils.isEmpty(chapterReferenceCollection)) {
            // The text check comes before the weight check, so a set of text-only questions gets
            // the text message even when all their weights are also zero.
            if (EvaScorecardUtil.allQuestionsAreTextCriterions(allQuestionReferences)) {
                throw new QuestionnaireReleaseException(new TranslatableLabel(ALL_CRITERIONS_TEXT_QUESTIONS));
            }
            if (EvaScorecardUtil.allQuestionsHaveZeroWeight(allQuestionReferences)) {
                throw new QuestionnaireReleaseException(new TranslatableLabel(ONLY_ZERO_QUESTIONS));
            }
        } else {
            // Questionnaire contains sub chapters
            checkChaptersQuestionnaireStructure(chapterReferenceCollection);

            // With no top-level questions, the isNotEmpty guard makes the second flag false, so
            // only chapter weights count. Example: suppose allChaptersHaveZeroWeight returns true,
            // there is one top-level question, and allQuestionsHaveZeroWeight returns false for
            // it. The flags are then false and true, and release passes. Remove that question and
            // both flags are false, which throws ONLY_ZERO_QUESTIONS.
            final boolean anyChapterHasNonZeroWeight = !EvaScorecardUtil.allChaptersHaveZeroWeight(chapterReferenceCollection);
            final boolean anyQuestionHasNonZeroWeight = CollectionUtils.isNotEmpty(questionnaire.getTopLevelQuestionReferences())
                    && !EvaScorecardUtil.allQuestionsHaveZeroWeight(questionnaire.getTopLevelQuestionReferences());

            if (!anyChapterHasNonZeroWeight && !anyQuestionHasNonZeroWeight) {
                throw new QuestionnaireReleaseException(new TranslatableLabel(ONLY_ZERO_QUESTIONS));
            }
        }
    }

    /**
     * Check chapters structure
     *
     * @param chapterReferenceCollection
     */

    private void checkChaptersQuestionnaireStructure(final Collection<IChapterReference> chapterReferenceCollection) {
        // Recursion goes into sub chapters first. Only a chapter without sub chapters must hold
        // question references, so a chapter that only groups sub chapters may have none of its
        // own.
        for (final IChapterReference chapterReference : chapterReferenceCollection) {
            if (CollectionUtils.isNotEmpty(chapterReference.getSubChapters())) {
                checkChaptersQuestionnaireStructure(chapterReference.getSubChapters());
            } else {
                if (CollectionUtils.isEmpty(chapterReference.getQuestionReferences())) {
                    throw new QuestionnaireReleaseException(new TranslatableLabel("exception.business.historizable.object." + chapterReference.getEntityName()
                            + ".no.questions"));
                }
            }
            // A chapter with a weight must not contain only text or only zero weighted criteria
            if (chapterReference.getWeight() != null) {
                // Runs for every chapter whose weight is set, including chapters with sub
                // chapters, after their subtree has been checked. A null weight skips both rules.
                final boolean areAllCriteriaTextQuestions = EvaScorecardUtil.allSubChaptersContainOnlyTextCriteria(chapterReference);
                // The zero-weight rule applies only when isValidChapterWeight holds for the
                // chapter. The text-only rule has no such condition.
                final boolean areAllCriteriaWithZeroWeight = EvaScorecardUtil.isValidChapterWeight(chapterReference)
                        && EvaScorecardUtil.allSubChaptersContainOnlyZeroWeightCriteria(chapterReference);

                // Text-only is tested first, so a chapter that breaks both rules reports the text
                // message.
                if (areAllCriteriaTextQuestions) {
                    throw new QuestionnaireReleaseException(new TranslatableLabel(ALL_CRITERIONS_TEXT_QUESTIONS));
                }
                if (areAllCriteriaWithZeroWeight) {
                    throw new QuestionnaireReleaseException(new TranslatableLabel(ALL_CRITERIONS_HAVE_ZERO_WEIGHT));
                }
            }
        }
    }
}
