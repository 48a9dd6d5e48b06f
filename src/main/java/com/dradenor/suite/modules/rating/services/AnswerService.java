/*
 * Reads and saves answers. Reads go by responder contribution, by contribution and question, or by
 * inquiry, optionally limited to one question, and some variants take an extra date.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.domain.historizable.IHistorizableObjectPointer;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface AnswerService {
    Collection<IAbstractAnswer> getContributionAnswers(IAbstractResponderContribution abstractContribution);

    /**
     * The same lookup as getContributionAnswers, with an added date argument.
     */
    Collection<IAbstractAnswer> getContributionAnswersOnDate(IAbstractResponderContribution abstractContribution, Date date);

    /**
     * Returns a single answer for one question within a contribution, not a collection.
     */
    IAbstractAnswer getContributionQuestionAnswer(IAbstractResponderContribution abstractContribution, IAbstractQuestion question);

    /**
     * The generic overload below accepts any IHistorizableObjectPointer as the question instead of
     * an IAbstractQuestion.
     */
    List<IAbstractAnswer> getAnswersByInquiryAndQuestion(IAbstractInquiry inquiry, IAbstractQuestion question);

    <T extends IHistorizableObjectPointer> List<IAbstractAnswer> getAnswersByInquiryAndQuestion(IAbstractInquiry inquiry, T question);
    <T extends IHistorizableObjectPointer> List<IAbstractAnswer> getAnswersByInquiryAndQuestionOnDate(IAbstractInquiry inquiry, T question, Date updateDate);

    /**
     * Saves one answer at a time.
     */
    void save(IAbstractAnswer answer);

    /**
     * Returns the answers of the inquiry without a question filter.
     */
    List<IAbstractAnswer> getAnswersByInquiry(IAbstractInquiry inquiry);
}
