package com.dradenor.suite.modules.qlf.services.interfaces;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Collection;
import java.util.List;

/**
 * Contribution lookups for one inquiry, typed to the responder contribution type RC.
 */
public interface ContributionService<RC extends IAbstractResponderContribution> {

    /**
     * Find inquiry answer by {@link QuestionRuleStructure} ot default if not set in {@link Assessment}.
     *
     * @param inquiry  execution {@link Assessment}.
     * @param ruleList list of all {@link IAbstractResponderContribution}.
     * @return list of answers.
     */
    List<IAbstractAnswer> findQuestionAnswerByRule(IInquiry inquiry, List<RC> ruleList);

    /**
     * Find inquiry answer by {@link QuestionRuleStructure} ot default if not set in {@link Assessment} for
     * provided {@link IAbstractQuestion}.
     *
     * @param inquiry  execution {@link Assessment}.
     * @param question question to find the answer for.
     * @return IAbstractAnswer.
     */
    IAbstractAnswer findQuestionAnswerByRule(IInquiry inquiry, IAbstractQuestion question);

    /**
     * Returns list of {@link IAbstractAnswer} that are in {@link IAbstractResponderContribution} forms.
     *
     * @param inquiry  inquiry which contains rules.
     * @param wholeSet list of all {@link IAbstractResponderContribution}.
     * @param lightSet if generate from lightSet.
     * @return List of {@link IAbstractAnswer}.
     */
    List<IAbstractAnswer> findQuestionAnswerByRule(IInquiry inquiry, List<RC> wholeSet, boolean lightSet);

    /**
     * Retrieve prefilling contribution for inquiry.
     *
     * @param inquiry {@link IInquiry} domain object.
     * @return IAbstractResponderContribution
     */
    IAbstractResponderContribution getPrefillingContribution(IInquiry inquiry);

    /**
     * All account that didn't respond.
     *
     * @param inquiry {@link BaseInquiry}.
     * @return List of {@link QLFResponderContribution}.
     */
    List<QLFResponderContribution> getUnusedContribution(IInquiry inquiry);

    /**
     * Remove all responder account responsible that didn't responded.
     *
     * @param inquiry {@link Assessment}.
     */
    void removeUnusedContribution(IInquiry inquiry);

    /**
     * Remove the archiving contribution kept for a reopened inquiry, with its answers.
     *
     * @param inquiry {@link Assessment}.
     */
    void removeArchivingContribution(IInquiry inquiry);

    /**
     * Retrieve inquiry contribution (light fetch) for inquiry. Method have to know on which class to call.
     *
     * @param inquiry    {@link IInquiry}.
     * @param contribClz Contribution class to invoke.
     * @return {@link IQLFResponderContribution}.
     */
    RC findInquiryContributionLight(IInquiry inquiry, Class<RC> contribClz);

    /**
     * Retrieve inquiry contribution (whole fetch) for inquiry. Method have to know on which class to call.
     *
     * @param inquiry    The {@link IInquiry} to query.
     * @param contribClz Contribution class to invoke.
     * @return {@link IQLFResponderContribution}.
     */
    RC findInquiryContribution(IInquiry inquiry, Class<RC> contribClz);

    /**
     * Retrieve inquiry contribution for inquiry. Contribution have additional fetch based on {@param question}
     * results. Method have to know on which class to call.
     *
     * @param inquiry    The {@link IInquiry} to query.
     * @param contribClz Contribution class to invoke.
     * @return Optional value of {@link IQLFResponderContribution}.
     */
    Optional<RC> findInquiryContribution(IInquiry inquiry, boolean question, Class<RC> contribClz);

    /**
     * Retrieve {@link IQLFResponderContribution} of {@link IQLFResponderContribution} with provided inquiry
     * and {@link AbstractAccountEntity}.
     *
     * @param inquiry The inquiry to query.
     * @param account Account which is used to identify contributor.
     * @return {@link RC} object.
     */
    RC getInquiryContributionByAccount(IInquiry inquiry, AbstractAccountEntity account);

    /**
     * Returns the {@link IAbstractResponderContribution}s for inquiry.
     *
     * @param inquiry {@link IInquiry}.
     * @return Collection of {@link IAbstractResponderContribution}.
     */
    Collection<RC> getResponderContributionsForInquiry(IInquiry inquiry);

    /**
     * Find all contributions (light) for inquiry.
     *
     * @param inquiry {@link IInquiry} object.
     * @return list of contributions.
     */
    List<RC> getResponderContributionsForInquiryLight(IInquiry inquiry);

    /**
     * Find all {@link IAbstractResponderContribution}s for {@link IInquiry}.
     *
     * @param inquiry The inquiry to query.
     * @return List of {@link IAbstractResponderContribution}.
     */
    List<RC> findAllInquiryContributions(IInquiry inquiry);

    /**
     * Find all {@link IAbstractResponderContribution}s (light) for {@link IInquiry}.
     *
     * @param inquiry The inquiry to query.
     * @return List of {@link IAbstractResponderContribution}.
     */
    List<RC> findAllInquiryContributionsLight(IInquiry inquiry);

    /**
     * Find {@link IAbstractResponderContribution} where user is {@link Account}. If inquiry contains only one those
     * than it is prefill and other is respond.
     *
     * @param inquiry The inquiry to query.
     * @param account Account which is used to identify contributor.
     * @return {@link IAbstractResponderContribution}.
     */
    List<RC> getInquiryContributionsByAccount(IInquiry inquiry, Account account);

    /**
     * Find answers for provided {@link IInquiry} domain object.
     *
     * @param inquiry object.
     * @return list of {@link IAbstractAnswer} objects.
     */
    List<IAbstractAnswer> findQuestionAnswerByInquiry(IInquiry inquiry);

}
