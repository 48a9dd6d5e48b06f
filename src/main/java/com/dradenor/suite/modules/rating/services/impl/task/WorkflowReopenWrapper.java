/*
 * Mutable bean for the three reopen details. All fields start as null and nothing checks them, so
 * a caller must set each value it will later read.
 */
package com.dradenor.suite.modules.rating.services.impl.task;

import com.dradenor.suite.modules.account.domain.Account;

import java.io.Serializable;
import java.util.Date;

/**
 * Who reopened an evaluation, why and when.
 */
public class WorkflowReopenWrapper implements Serializable {

    private Account account;

    private String reason;

    /**
     * The Date is stored as given, not copied.
     */
    private Date reopenDate;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Date getReopenDate() {
        return reopenDate;
    }

    public void setReopenDate(Date reopenDate) {
        this.reopenDate = reopenDate;
    }
}
