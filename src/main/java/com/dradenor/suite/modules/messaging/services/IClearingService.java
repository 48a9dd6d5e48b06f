/*
 * The contract a clearing implementation meets: create an account with its supplier and person,
 * and report whether remote clearing is on.
 */
package com.dradenor.suite.modules.messaging.services;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.Person;

public interface IClearingService {

    public AccountCreatingResult createAccount(Account account, Supplier supplier, Person person);

    public boolean isVsmClearingEnabled();

}
