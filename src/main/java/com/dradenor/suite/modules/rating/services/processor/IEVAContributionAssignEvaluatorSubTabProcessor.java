/*
 * Contract for the assign-evaluator sub tab, linking accounts to EVAScorecardRole values per
 * question reference. It is initialized with a rating, optionally with a role-to-accounts map, and
 * then answers role lookups for a given question and account.
 */
package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRole;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;

import java.util.Map;
import java.util.Set;

public interface IEVAContributionAssignEvaluatorSubTabProcessor {

    void initializeProcessorData(AbstractRating abstractRating);

    void initializeProcessorData(AbstractRating abstractRating, Map<EVAScorecardRole, Set<Account>> scorecardRoleEmployeesMap);

    /**
     * Takes a role-to-accounts map and returns an account-to-roles map for one question, so each
     * account is a single key holding a set of roles.
     */
    Map<Account, Set<EVAScorecardRole>> getAccountsForAssignByEvaluatorRoles(IQuestionReference questionReference,
                                                                             Map<EVAScorecardRole, Set<Account>> roleEmployeesMap);

    Set<EVAScorecardRole> getScorecardRolesByAccountForQuestionReference(IQuestionReference questionReference, Account account);

    /**
     * Same lookup as above, limited to the coordinator roles of the account.
     */
    Set<EVAScorecardRole> getScorecardCoordinatorRolesByAccountForQuestionReference(IQuestionReference questionReference, Account account);
}
