/*
 * Mutable holder that groups one account, one supplier and one person so they travel as one
 * clearing payload. Any of the three may be null until its setter is called, and nothing here
 * checks that they belong together.
 */
package com.dradenor.suite.modules.messaging.dto;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.persons.domain.Person;

/**
 * The account, supplier and person sent together in a clearing synchronisation request.
 */
public class ClearingObjects {

    private Account account;

    private Supplier supplier;

    private Person person;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }
}
