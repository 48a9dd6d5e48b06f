/*
 * Resolves an account by UUID through the account service and returns it loaded again by id
 * through the injected Account loader.
 */
package com.dradenor.suite.messaging.vsm.service;

import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AccountVsmServiceUtil {

    @Autowired
    @Qualifier("accountService")
    private AccountService accountService;

    @Operator(Account.class)
    private Loader<Account> accounLoader;

    public Account findAccountByUUID(String uuid) {
        Account doAccount = accountService.findByUuid(uuid);
        // An unknown UUID gives null without calling the loader; otherwise the found account's id
        // is passed to the loader.
        if (doAccount == null) {
            return null;
        }
        return accounLoader.load(doAccount.getId());
    }
}
