/*
 * Pairs a supplier with the account asking for its contract data. Both are final and set once in
 * the constructor, which accepts null without a check.
 */
package com.dradenor.suite.messaging.ecm.dto;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;

/**
 * Request for the contract data of a supplier, on behalf of an account.
 */
public class RequestContractDataObject {

    private final Supplier supplier;

    private final Account account;

    public RequestContractDataObject(Supplier supplier, Account account) {
        this.supplier = supplier;
        this.account = account;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public Account getAccount() {
        return account;
    }
}
