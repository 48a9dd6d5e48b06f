/*
 * Pairs a supplier and an account in final fields as one request for spend data; both references
 * are fixed at construction.
 */
package com.dradenor.suite.messaging.spend.dto;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;

/**
 * Request for the spend data of a supplier, on behalf of an account.
 */
public class RequestSpendDataObject {

    private final Supplier supplier;

    private final Account account;

    /**
     * The supplier comes first here, whereas the sourcing request constructor takes the account
     * first.
     */
    public RequestSpendDataObject(Supplier supplier, Account account) {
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
