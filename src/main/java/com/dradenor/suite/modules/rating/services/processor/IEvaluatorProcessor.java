/*
 * Contract for choosing which accounts evaluate or coordinate each question reference of a rating
 * task, with a BigDecimal weight per evaluator assignment. Assignments target one question, a
 * collection of questions or a chapter reference, and detract methods undo them at the same levels
 * or wholesale. Questions can also be flagged NA or hard fact. processSave takes no arguments, so
 * it works from the state built by the earlier calls, and resetChangedStatus clears the changed
 * state afterwards.
 */
package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.services.processor.impl.ContributionEntry;

import java.math.BigDecimal;
import java.util.Collection;

public interface IEvaluatorProcessor {

    boolean assignEvaluator(Account account, Collection<IQuestionReference> questionReferences, BigDecimal weight);

    boolean assignEvaluator(Account account, IChapterReference iChapterReference, BigDecimal weight);

    boolean assignEvaluator(Account account, IQuestionReference questionReference, BigDecimal weight);

    boolean detractEvaluator(Account account);

    boolean detractEvaluator(Account account, IQuestionReference questionReference);

    boolean detractEvaluator(Account account, IChapterReference iChapterReference);

    void detractEvaluators();

    /**
     * Sets NA on a collection of questions, whereas detractNA clears one question or, with no
     * argument, all of them.
     */
    boolean setNA(Collection<IQuestionReference> questionReferences);

    boolean detractNA(IQuestionReference questionReference);

    boolean detractNA();

    void processSave();

    Collection<Account> getEvaluatorAccounts();

    boolean isQuestionMarkedAsNA(IQuestionReference questionReference);

    boolean isQuestionHasEvaluator(IQuestionReference questionReference);

    Collection<Account> getQuestionEvaluators(IQuestionReference questionReference);

    int getEvaluatorsCountForQuestion(IQuestionReference questionReference);

    void clearCashMaps();

    /**
     * Unlike the NA methods, the hard fact pair works on collections in both directions and
     * returns no result.
     */
    void setHardFact(Collection<IQuestionReference> questionReferences);

    void detractHardFact(Collection<IQuestionReference> questionReferences);

    /**
     * Looked up per account and per question, because each assignEvaluator call passes its own
     * weight.
     */
    BigDecimal getEvaluatorWeight(Account account, IQuestionReference questionReference);

    Collection<ContributionEntry> getElementaryContributions(IQuestionReference questionReference);

    void resetChangedStatus();

    /**
     * Coordinators have no weight, unlike evaluators, and their detract methods return void.
     */
    boolean assignCoordinator(Account account, IQuestionReference questionReference);

    boolean assignCoordinator(Account account, Collection<IQuestionReference> questionReferences);

    void detractCoordinator(Account account);

    void detractCoordinator(Account account, IQuestionReference questionReference);

    void detractCoordinators();

    Collection<Account> getCoordinatorAccounts();

    Collection<Account> getQuestionCoordinators(IQuestionReference questionReference);

    /**
     * removes subscribed contributions from processed question references.
     */
    void detractContributors(Collection<IQuestionReference> questionReferences);

    Collection<IAbstractResponderContribution> getResponderContributions();

    /**
     * Comma-separated ids of the evaluator contributions, e.g. "4,9"; empty when there are none.
     */
    String getEvaluatorContributionIds();
}
