/*
 * Carries the outcome of a contribution update: the affected account, the operation applied and
 * the participant role, all set in a constructor and read only through getters.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;

public class UpdateHumanContributionResult {
    private Account account;
    private ContributionOperation contributionOperation;
    private EvaRatingParticipantRole role;

    public UpdateHumanContributionResult(final Account account, final ContributionOperation contributionOperation) {
        // Without an explicit role the result defaults to EVALUATOR.
        this(account, contributionOperation, EvaRatingParticipantRole.EVALUATOR);
    }

    public UpdateHumanContributionResult(final Account account, final ContributionOperation contributionOperation, final EvaRatingParticipantRole role) {
        this.account = account;
        this.contributionOperation = contributionOperation;
        this.role = role;
    }

    public Account getAccount() {
        return this.account;
    }

    public ContributionOperation getContributionOperation() {
        return this.contributionOperation;
    }

    public EvaRatingParticipantRole getParticipantRole() {
        return this.role;
    }
}
