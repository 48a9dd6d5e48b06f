/*
 * Static checks over a scorecard's tree of chapters and questions. They decide whether weights
 * count and whether chapters hold only text or only zero-weight criteria. They also zero a
 * chapter's descendants and format a weight as a percentage. A question weight counts only when
 * the reference has a pointer and a non-text question with a non-null, non-zero weight. A chapter
 * weight is valid unless it is set and zero. The recursive methods walk getQuestionReferences()
 * and getSubChapters() of each chapter.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.converter.impl.BigDecimalConverter;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public class EvaScorecardUtil {

    /**
     * A null weight is valid; only a non-null weight that RatingServiceUtil does not report as
     * non-zero makes the chapter invalid.
     */
    public static boolean isValidChapterWeight(final IChapterReference chapter) {
        if (chapter.getWeight() != null && !RatingServiceUtil.isNotZero(chapter.getWeight())) return false;
        return true;
    }

    /**
     * Text questions never have a valid weight, whatever value is stored.
     */
    public static boolean isValidQuestionWeight(final IQuestionReference questionReference) {
        if (questionReference.getQuestionPointer() == null) return false;
        if (questionReference.getQuestion() == null) return false;
        if (questionReference.getQuestion().isExpectedTextAnswer()) return false;
        if (questionReference.getWeight() == null) return false;
        if (!RatingServiceUtil.isNotZero(questionReference.getWeight())) return false;
        return true;
    }

    /**
     * Delegates to RatingServiceUtil.isZero; how a null weight is handled depends on that helper.
     */
    public static boolean isQuestionWeightNull(final IQuestionReference questionReference) {
        return RatingServiceUtil.isZero(questionReference.getWeight());
    }

    /**
     * True only when the collection is non-empty and no entry has a valid weight: two text
     * questions give true, an empty list gives false.
     */
    public static boolean allQuestionsHaveZeroWeight(final Collection<IQuestionReference> questionReferences) {
        for (final IQuestionReference questionReference : questionReferences) {
            if (!isValidQuestionWeight(questionReference)) continue;
            else return false;
        }
        return !questionReferences.isEmpty();
    }

    /**
     * Chapters with a set but zero weight are skipped together with their whole subtree. Any other
     * chapter whose questions or subchapters hold a counted weight makes the result false. Because
     * allQuestionsHaveZeroWeight is false for an empty list, a counted chapter with no questions
     * also returns false. An empty chapter collection gives true.
     */
    public static boolean allChaptersHaveZeroWeight(final Collection<IChapterReference> chapterReferenceCollection) {
        for (final IChapterReference chapter : chapterReferenceCollection) {
            if (!isValidChapterWeight(chapter)) continue;
            if (!allQuestionsHaveZeroWeight(chapter.getQuestionReferences())) return false;
            if (!allChaptersHaveZeroWeight(chapter.getSubChapters())) return false;
        }
        return true;
    }

    /**
     * True when this chapter's own questions are all text, or when any single subchapter at any
     * depth passes the same test, so one matching subchapter is enough. A chapter with no
     * text-only questions and no subchapters gives false.
     */
    public static boolean allSubChaptersContainOnlyTextCriteria(final IChapterReference chapterReference) {
        boolean allTextQuestions = allQuestionsAreTextCriterions(chapterReference.getQuestionReferences());
        if (allTextQuestions) return true;
        if (!CollectionUtils.isNotEmpty(chapterReference.getSubChapters())) return false;
        for (final IChapterReference subChapterReference : chapterReference.getSubChapters()) {
            allTextQuestions = allSubChaptersContainOnlyTextCriteria(subChapterReference);
            if (allTextQuestions) return true;
        }
        return false;
    }

    /**
     * Same shape as the text variant, using allQuestionsHaveZeroWeight: true when this chapter or
     * any one subchapter at any depth has no counted question weight.
     */
    public static boolean allSubChaptersContainOnlyZeroWeightCriteria(final IChapterReference chapterReference) {
        boolean allTextQuestions = allQuestionsHaveZeroWeight(chapterReference.getQuestionReferences());
        if (allTextQuestions) return true;
        if (!CollectionUtils.isNotEmpty(chapterReference.getSubChapters())) return false;
        for (final IChapterReference subChapterReference : chapterReference.getSubChapters()) {
            allTextQuestions = allSubChaptersContainOnlyZeroWeightCriteria(subChapterReference);
            if (allTextQuestions) return true;
        }
        return false;
    }

    /**
     * Requires each reference to have a question; returns false for an empty collection, so "all"
     * means at least one.
     */
    public static boolean allQuestionsAreTextCriterions(final Collection<IQuestionReference> questionReferencesList) {
        for (final IQuestionReference questionReference : questionReferencesList) {
            if (questionReference.getQuestion().isExpectedTextAnswer()) continue;
            return false;
        }
        return CollectionUtils.isNotEmpty(questionReferencesList);
    }

    /**
     * Walks getAllQuestionReferences() and unwraps each question to Criterion before testing;
     * unlike allQuestionsAreTextCriterions, no questions gives true.
     */
    public static boolean isChapterOnlyFromTextQuestions(final IChapterReference chapterReference) {
        for (final IQuestionReference questionReference : chapterReference.getAllQuestionReferences()) {
            if (!(DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class)).isExpectedTextAnswer()) return false;
        }
        return true;
    }

    /**
     * Recursive form that checks direct questions, then every subchapter; an empty chapter also
     * gives true.
     */
    public static boolean isChapterReferenceContainsOnlyTextQuestions(final IChapterReference chapterReference) {
        for (final IQuestionReference iQuestionReference : chapterReference.getQuestionReferences()) {
            if (!(DomainObjectUtil.unwrapAndCast(iQuestionReference.getQuestion(), Criterion.class)).isExpectedTextAnswer()) return false;
        }
        for (final IChapterReference innerChapterReference : chapterReference.getSubChapters()) {
            if (!isChapterReferenceContainsOnlyTextQuestions(innerChapterReference)) return false;
        }
        return true;
    }

    /**
     * Each subchapter is set to ZERO before the recursive call, so its own guard sees the new
     * weight rather than its previous one.
     */
    public static void markChildrenByZeroWeight(final IChapterReference chapterReference)  {
        // Acts only on chapters whose weight is set and zero; non-chapter references and chapters
        // with a valid weight are left as they are.
        if (!chapterReference.isChapter() || isValidChapterWeight(chapterReference)) return;

        for (final IQuestionReference questionReference : chapterReference.getQuestionReferences()) {
            questionReference.setWeight(AbstractRatingService.ZERO);
        }
        for (final IChapterReference innerChapterReference : chapterReference.getSubChapters()) {
            innerChapterReference.setWeight(AbstractRatingService.ZERO);
            markChildrenByZeroWeight(innerChapterReference);
        }
    }

    /**
     * Null gives "", zero gives "0%" and a weight below ONE gives "<1%". Otherwise the weight is
     * set to two decimals and printed with no fraction digits in the current user's number format,
     * so 25 gives "25%".
     */
    public static String getWeightRepresentationString(final BigDecimal weight) {
        if (weight == null) return "";
        if (RatingServiceUtil.isZero(weight)) return "0%";
        // compareTo returns 1 when ONE is greater than the weight.
        if (AbstractRatingService.ONE.compareTo(weight) == 1) return "<1%";

        final BigDecimalConverter bigDecimalConverter = new BigDecimalConverter();

        bigDecimalConverter.setMaximumFractionDigits(0);

        return "" +
                bigDecimalConverter.convertToString(weight.setScale(2, NumberUtil.DEFAULT_ROUNDING_MODE), CurrentUser.get()) +
                "%";
    }

}
