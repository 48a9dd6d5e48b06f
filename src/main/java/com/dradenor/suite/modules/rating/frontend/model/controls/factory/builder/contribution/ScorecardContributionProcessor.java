package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.account.domain.Account;

import java.util.Set;

/**
 *
 * Represents a processor to provide functionality to manage contribution related
 * actions.
 *
 */

public interface ScorecardContributionProcessor extends ContributionWrapperProcessor {

    /**
     * Retrieves all available for contribution accounts.
     *
     * @return set of contributors.
     */
    public Set<Account> getAssignedAllContributors();

    /**
     * Retrieves all accounts that can be deleted.
     *
     * @return set of deletable contributors.
     */
    public Set<Account> getRemoveContributors();

    /**
     * Identifies current object meets criteria to be contributed.
     *
     * @return boolean that described if contribution can be changed.
     */
    public boolean isAddToolbarEnable();

    /**
     * Identifies current object meets criteria to be removed.
     *
     * @return boolean that described if contribution can be deleted.
     */
    public boolean isRemoveToolbarEnable();

}
