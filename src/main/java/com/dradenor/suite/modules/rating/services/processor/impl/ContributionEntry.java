/*
 * Describes one contribution to a question: an evaluator with account and weight, a coordinator
 * with account only, or the N/A mark. Instances come only from the static build methods.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;

import java.math.BigDecimal;

public class ContributionEntry {
    private Account account;
    private BigDecimal weight;
    private boolean isNaContribution;
    private boolean isEvaluatorContribution;
    private boolean isCoordinatorContribution;
    /**
     * Shared N/A instance created lazily by buildNa; every call after the first returns the same
     * object.
     */
    private static ContributionEntry NA_ENTRY;

    /**
     * Private so that only the factories set fields; each built entry has exactly one of the three
     * flags set.
     */
    private ContributionEntry() {
    }

    /**
     * The N/A entry has a null account and a null weight.
     */
    public static ContributionEntry buildNa() {
        if (NA_ENTRY == null) {
            NA_ENTRY = new ContributionEntry();
            NA_ENTRY.isNaContribution = true;
        }
        return NA_ENTRY;
    }

    public static ContributionEntry buildEvaluator(Account account, BigDecimal weight) {
        ContributionEntry result = new ContributionEntry();
        result.account = account;
        result.weight = weight;
        result.isEvaluatorContribution = true;
        return result;
    }

    /**
     * Weight stays null for coordinator entries.
     */
    public static ContributionEntry buildCoordinator(Account account) {
        ContributionEntry result = new ContributionEntry();
        result.account = account;
        result.isCoordinatorContribution = true;
        return result;
    }

    public Account getAccount() {
        return account;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public boolean isNaContribution() {
        return isNaContribution;
    }

    public boolean isEvaluatorContribution() {
        return isEvaluatorContribution;
    }

    public boolean isCordinatorContribution() {
        return isCoordinatorContribution;
    }
}
