/*
 * Stands in for the clearing service: it stores nothing, always reports success and hands back the
 * supplier it was given.
 */
package com.dradenor.suite.modules.messaging.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.Person;

public class FakeClearingService implements IClearingService {

    @Override
    public AccountCreatingResult createAccount(Account account, Supplier supplier, Person person) {
        AccountCreatingResult result = new AccountCreatingResult();
        result.setSuccess(true);
        result.setSupplier(supplier);
        return result;
    }

    @Override
    public boolean isVsmClearingEnabled() {
        // Reports clearing as enabled, although createAccount here never sends anything.
        return true;
    }
}
