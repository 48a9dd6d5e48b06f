/*
 * Per-evaluator row of an exchange action: the account plus an exclude flag and a free-text
 * reason, both changed by the dialog through setters.
 */
package com.dradenor.suite.modules.rating.domain.bulk;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * One evaluator of the exchange dialog: whether it is excluded and why.
 */
public class BulkEVAExchangeAccountActionDTO extends DomainObjectVersionable {

    private Account account;

    /**
     * Starts false, so every account is included until it is explicitly excluded; the reason stays
     * null until set.
     */
    private boolean exclude;

    private String reason;

    public BulkEVAExchangeAccountActionDTO(Account account) {
        // Runs the DomainObjectVersionable no-argument constructor before the account is stored.
        super();
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public boolean isExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
