/*
 * Declares the approval operations for ratings. It checks whether a rating or template has approve
 * steps, loops or step preconditions, and builds approver contributions and task data. It also
 * accepts, cancels or resets those contributions. Every method takes domain objects directly.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContribution;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.services.impl.approve.EvaApprovalTaskWrapper;

import java.util.List;

public interface EvaApprovalService {

    boolean hasApproveSteps(Rating rating);

    void checkLoop(final EvaluationTemplate template);

    boolean apporoveStepHasPreCondition(EvaluationTemplate template, EvaApproveStep step);

    /**
     * Takes the rating, an existing contribution and an account, and returns a list, so one call
     * can yield several contributions.
     */
    List<EvaApproverContribution> buildApproverContributions(final Rating rating, final EvaApproverContribution approverContribution,
                                                             final Account account);

    List<EvaApprovalTaskWrapper> createApproversData(final Rating rating);

    boolean isApproveStepUsed(final EvaApproveStep step);

    void cancelApproverContribution(final EvaApproverContributionItem approverContributionItem);

    /**
     * Overload of the single-item cancel that works on a whole rating instead of one contribution
     * item.
     */
    void cancelApproverContribution(final Rating rating);

    /**
     * Unlike the cancel and reset methods, acceptance reports a boolean outcome to the caller.
     */
    boolean acceptApproverContribution(final EvaApproverContributionItem approverContributionItem);

    void resetApproverContribution(final Rating rating);
}
