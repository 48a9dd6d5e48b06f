package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution;

import com.dradenor.suite.modules.account.domain.Account;

/**
 *
 * Represents ability to abstract application actions and expose them to UI.
 */

public interface IEditContributorCommand {

    /**
     * Executes possible actions on provided account.
     *
     * @param account possible applications target.
     */
    public void execute(Account account);

}
