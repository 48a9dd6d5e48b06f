/*
 * Declares how contributions are tied to accounts through scorecard roles. It saves assigned
 * contributors per role for a rating, removes contributions per account and question, and reads
 * back the roles an account holds for one question in a rating.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.processor.IEvaluatorProcessor;

import java.util.Map;
import java.util.Set;

public interface EvaContributionRolePersonDependencyService {

    /**
     * The map groups accounts under each scorecard role; the evaluator processor is passed along
     * with the rating for the save.
     */
    void saveAssignedContributionByRoles(Map<EVAScorecardRole, Set<Account>> assignedContributors, Rating rating,
                                         IEvaluatorProcessor evaluatorProcessor);

    /**
     * Keyed by account rather than by role, with the questions to drop per account, and accepts
     * any inquiry, not only a Rating.
     */
    void removeContributionByRoles(Map<Account, Set<IQuestionReference>> accountWithQuestions, IAbstractInquiry rating);

    /**
     * Looks up in the opposite direction from the save: one question and one account in, the set
     * of roles out.
     */
    Set<EVAScorecardRole> getRolesByAccount(IQuestionReference questionReference, Account account,
                                            AbstractRating rating);

}
