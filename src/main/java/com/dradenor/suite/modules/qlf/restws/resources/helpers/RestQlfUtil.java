/*
 * Static helpers for the REST layer that read questionnaire answers, questions and question
 * references, returning null or an empty set instead of failing on missing links. Answers are
 * matched to questions through the id of the history pointer each historizable object carries, and
 * question references are found by that pointer's code, so most lookups pass through
 * getHistorizableObjectPointerSafe. Rollover questions get a date pattern derived from their
 * rollover period, and a date-ordered set that includes the answer itself. The class keeps no
 * state, and every method works only on its arguments.
 */
package com.dradenor.suite.modules.qlf.restws.resources.helpers;

import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.kernel.domain.historizable.IHistorizable;
import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.modules.qlf.domain.interfaces.DateComparator;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.Constituent;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.INumber;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class RestQlfUtil {

    /**
     * The pattern is normally the one returned by getRollOverNumberFormat; DateUtil applies it to
     * the answer date.
     */
    public static String formatRolloverAnswerDate(final IAbstractAnswer answer, final String rolloverDateFormat) {
        return DateUtil.getDateByTemplate(rolloverDateFormat, answer.getAnswerDate());
    }

    public static String getRollOverNumberFormat(final IAbstractAnswer answerSource) {
        // The answer's question is cast to QLFQuestion, so an answer tied to any other question
        // type throws ClassCastException here.
        return getRollOverNumberFormat((QLFQuestion) answerSource.getQuestion());
    }

    /**
     * Returns null when the question is null or does not use rollover options, so callers must
     * handle a missing pattern.
     */
    public static String getRollOverNumberFormat(final QLFQuestion question) {
        String rolloverDateFormat = null;
        if ((question != null) && question.isUseRollOverOptions()) {
            // A yearly rollover period gives "yyyy" (a March 2020 date prints as 2020), and every
            // other dimension gives "MM.yyyy" (03.2020).
            if (question.getOptions().getRolloverPeriod().getDimension().equals(TimeScaleDimension.YEAR)) {
                rolloverDateFormat = "yyyy";
            } else {
                rolloverDateFormat = "MM.yyyy";
            }

        }
        return rolloverDateFormat;
    }

    /**
     * For rollover questions, a new set is built and ordered by DateComparator; for other
     * questions the answer's own sorted set is returned.
     */
    public static TreeSet<IAbstractAnswer> getSortedIncludedAnswers(final IAbstractAnswer answer) {
        if (answer.getQuestion().isUseRollOverOptions()) {
            // The copy keeps the id, value and date but drops its included answers, so it sits in
            // the set as one dated entry beside them instead of nesting them.
            final IAbstractAnswer answerCopy = (IAbstractAnswer) answer.copy();
            answerCopy.setId(answer.getId());
            answerCopy.setIncludedAnswers(null);
            answerCopy.setAnswer(answer.getAnswer());
            answerCopy.setAnswerDate(answer.getAnswerDate());
            final TreeSet<IAbstractAnswer> sortedAnswers = new TreeSet<IAbstractAnswer>(new DateComparator());
            // A TreeSet uses the comparator to decide equality, so an included answer that the
            // comparator ranks equal to an element already present is not added.
            sortedAnswers.add(answerCopy);
            sortedAnswers.addAll(answer.getIncludedAnswers());
            return sortedAnswers;
        }
        return answer.getSortedIncludedAnswers();
    }

    /**
     * True only for a top-level answer with no parent whose question allows multiple answers and
     * has a maximum repetition count above zero; a maximum of 0 gives false.
     */
    public static boolean isRepeating(final QLFAbstractAnswer answer) {
        if (answer.getParent() == null) {
            if (answer.getQuestion().isAllowMultipleAnswers()) {
                if (answer.getQuestion().getMaxNumberOfRepetitions() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the first answer in the collection's iteration order whose question matches, or null
     * for a null or empty collection or when nothing matches.
     */
    public static IAbstractAnswer findAnswerForQuestion(final IAbstractQuestion question, final Collection<IAbstractAnswer> answers) {
        if (CollectionUtils.isNotEmpty(answers)) {
            for (final IAbstractAnswer answer : answers) {
                if (isAnswerCorrespondToQuestion(answer, question)) {
                    return answer;
                }
            }
        }
        return null;
    }

    /**
     * Two questions count as the same when their history pointers share an id. A question without
     * a pointer id never matches, even when the answer's question also lacks one.
     */
    public static boolean isAnswerCorrespondToQuestion(final IAbstractAnswer answer, final IAbstractQuestion question) {
        final Long questionId = RestQlfUtil.getHistorizableObjectPointerIdSafe(question);
        final Long answerQuestionId = answer != null ? RestQlfUtil.getHistorizableObjectPointerIdSafe(answer.getQuestion()) : null;

        if (questionId != null) {
            if (questionId.equals(answerQuestionId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Follows the path from the object to its history description to the pointer, and returns null
     * as soon as any link is null.
     */
    public static IHistorizableObjectPointer getHistorizableObjectPointerSafe(final IHistorizable historizableObject) {
        if ((historizableObject != null) && (historizableObject.getHistoryDescription() != null) && (historizableObject.getHistoryDescription().getHistorizableObjectPointer() != null)) {
            return historizableObject.getHistoryDescription().getHistorizableObjectPointer();
        }
        return null;
    }

    /**
     * Null when the object, its description or its pointer is missing.
     */
    public static Long getHistorizableObjectPointerIdSafe(final IHistorizable historizableObject) {
        final IHistorizableObjectPointer historizablePointer = RestQlfUtil.getHistorizableObjectPointerSafe(historizableObject);
        return historizablePointer != null ? historizablePointer.getId() : null;
    }

    /**
     * Same null handling as the id lookup, but yields the pointer code used by
     * findQuestionReferenceByCode.
     */
    public static String getHistorizableObjectPointerCodeSafe(final IHistorizable historizableObject) {
        final IHistorizableObjectPointer historizablePointer = RestQlfUtil.getHistorizableObjectPointerSafe(historizableObject);
        return historizablePointer != null ? historizablePointer.getCode() : null;
    }

    /**
     * Returns the translation of the question's name, or null when the question or its name is
     * null.
     */
    public static String getQuestionNameSafe(final IAbstractQuestion abstractQuestion) {
        if ((abstractQuestion != null) && (abstractQuestion.getName() != null)) {
            return abstractQuestion.getName().getTranslation();
        }
        return null;
    }

    /**
     * Codes are compared with StringUtils.equals, so a reference whose question has no code
     * matches a null slmQuestionCode. The first match in HashSet iteration order is returned, and
     * that order is unspecified.
     */
    public static IQuestionReference findQuestionReferenceByCode(final IInquiry doInquiry, final String slmQuestionCode) {
        final Set<IQuestionReference> questionReferences = RestQlfUtil.getQuestionReferences(doInquiry);
        if (CollectionUtils.isNotEmpty(questionReferences)) {
            for (final IQuestionReference questionReference : questionReferences) {
                final String actualCode = getHistorizableObjectPointerCodeSafe(questionReference.getQuestion());
                if (StringUtils.equals(actualCode, slmQuestionCode)) {
                    return questionReference;
                }

            }
        }
        return null;
    }

    /**
     * Always returns a new mutable set, empty for null or empty input; questions that are equal by
     * equals/hashCode collapse into one entry.
     */
    public static Set<IAbstractQuestion> getQuestions(final Set<IQuestionReference> questionReferences) {
        final Set<IAbstractQuestion> questions = new HashSet<IAbstractQuestion>();
        if (CollectionUtils.isNotEmpty(questionReferences)) {
            for (IQuestionReference questionReference : questionReferences) {
                questions.add(questionReference.getQuestion());
            }

            return questions;
        }

        return questions;
    }

    /**
     * The references are copied into a new HashSet, so callers such as AnswerSheet3pDtoBuilder can
     * filter the result in place without changing the questionnaire's own set.
     */
    public static Set<IQuestionReference> getQuestionReferences(final IInquiry inquiry) {
        final Set<IQuestionReference> questionReferences = new HashSet<IQuestionReference>();
        if ((inquiry != null) && (inquiry.getQuestionnaire() != null)) {
            final Set<IQuestionReference> questionnaireReferences = inquiry.getQuestionnaire().getQuestionReferences();
            if (CollectionUtils.isNotEmpty(questionnaireReferences)) {
                questionReferences.addAll(questionnaireReferences);
            }

        }
        return questionReferences;
    }

    /**
     * Only object-selection constraints carry a business class; every other constraint, and null,
     * gives null.
     */
    public static BusinessClass getBusinessClass(final IAnswerConstraint answerConstraint) {
        if (answerConstraint instanceof IObjectSelection) {
            final IObjectSelection entityAnswerConstraint = (IObjectSelection) answerConstraint;
            return entityAnswerConstraint.getTypeOfSelectedObject();
        }

        return null;

    }

    /**
     * Each included answer is paired with the constituent of the complex type at that answer's
     * position. Its own included answers are mapped to that constituent, or the answer itself is
     * mapped when it has none. Existing map entries for the same answer are overwritten. The casts
     * require every included answer's question to be a QLFComplexQuestion.
     */
    public static void completeAnswerConstituentMap(final QLFAbstractAnswer doAnswer, final Map<QLFAbstractAnswer, Constituent> answerConstituentMap) {
        for (Object answer : doAnswer.getSortedIncludedAnswers()) {
            final Constituent constituent = ((QLFComplexQuestion) ((IAbstractAnswer) answer).getQuestion()).getComplexType().getConstituent(((IAbstractAnswer) answer).getPosition());
            if ((((IAbstractAnswer) answer).getIncludedAnswers() != null) && !((IAbstractAnswer) answer).getIncludedAnswers().isEmpty()) {
                for (Object includedAnswer : ((IAbstractAnswer) answer).getIncludedAnswers()) {
                    answerConstituentMap.put((QLFAbstractAnswer) includedAnswer, constituent);
                }
            } else {
                answerConstituentMap.put((QLFAbstractAnswer) answer, constituent);
            }

        }
    }

	/**
	 * Returns the decimal count of a numeric constraint, or null for any other constraint type or
	 * null.
	 */
	public static Integer getNumericQuestionScale(final IAnswerConstraint answerConstraint) {
		if (answerConstraint instanceof INumber) {
			return ((INumber) answerConstraint).getDecimals();
		}

		return null;

	}

}
