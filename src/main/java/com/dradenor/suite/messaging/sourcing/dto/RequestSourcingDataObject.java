/*
 * Pairs an account and a supplier in final fields, so the references cannot change after
 * construction.
 */
package com.dradenor.suite.messaging.sourcing.dto;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;

/**
 * Request for the sourcing data of a supplier, on behalf of an account.
 */
public class RequestSourcingDataObject {

    private final Supplier supplier;

    private final Account account;

    /**
     * Takes the account first, the reverse of the RequestSpendDataObject constructor.
     */
    public RequestSourcingDataObject(Account account, Supplier supplier) {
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
