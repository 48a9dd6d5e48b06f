/*
 * Declares the coordinator operations: assign coordinator accounts to one or many question
 * references, remove them, persist the changes with processSave, and query coordinator
 * contributions or accounts for a question. Assignment returns a boolean, but the contract does
 * not say what false means.
 */
package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;

import java.util.Collection;

public interface ICoordinatorProcessor {
    boolean assignCoordinator(final Account account, final IQuestionReference questionReference);
    boolean assignCoordinator(final Account account, final Collection<IQuestionReference> questionReferences);
    void detractCoordinator(final Account account);
    void detractCoordinator(final Account account, final IQuestionReference questionReference);
    void processSave();
    Collection<IAbstractResponderContribution> getCoordinators();
    Collection<Account> getQuestionCoordinators(IQuestionReference questionReference);
    Collection<IAbstractResponderContribution> getContributions(IQuestionReference questionReference);
    String getCoordinatorContributionIds();
}
