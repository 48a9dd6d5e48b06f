package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVAScorecardRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;

import java.util.Set;

/**Wrapper for rule for specific question.
 * This class informs about accounts which are defined in the rule.
 *
 */
public class AccountRuleWrapper {
    /**
     * A plain holder filled by AccountRuleUtilServiceImpl: one scorecard rule, the question it
     * applies to, and the accounts it resolved to.
     */
    private EVAScorecardRule evaScorecardRule;
    /**
     * The set is stored as given, not copied, and is never empty when built by createRuleWrapper.
     */
    private Set<Account> accounts;
    private IQuestionReference questionRefernce;

    /**
     * Gets accounts that defined by rule.
     * @return Set of accounts
     */
    public Set<Account> getAccounts() {
        return accounts;
    }

    /**
     * Sets accounts for this rule.
     * @param accounts set of accounts
     */
    public void setAccounts(Set<Account> accounts) {
        this.accounts = accounts;
    }

    /** Get question reference.
     * @return question reference
     */
    public IQuestionReference getQuestionRefernce() {
        return questionRefernce;
    }

    /**
     * Set question reference.
     * @param questionRefernce for question
     */
    public void setQuestionRefernce(IQuestionReference questionRefernce) {
        this.questionRefernce = questionRefernce;
    }

    /** returns scorecard rule.
     * @return
     */
    public EVAScorecardRule getEvaScorecardRule() {
        return evaScorecardRule;
    }

    /**
     * Setter for scorecard rule.
     * @param evaScorecardRule
     */
    public void setEvaScorecardRule(EVAScorecardRule evaScorecardRule) {
        this.evaScorecardRule = evaScorecardRule;
    }
}
