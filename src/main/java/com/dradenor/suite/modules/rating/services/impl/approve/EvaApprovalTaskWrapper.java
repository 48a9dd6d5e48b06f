/*
 * Immutable value for one grid row: the constructor sets all four fields and the getters only read
 * them back, so a row never changes once it is built.
 */
package com.dradenor.suite.modules.rating.services.impl.approve;

import com.dradenor.suite.modules.account.domain.Account;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the approval steps grid: the step title, who approved it when, and its status.
 */
public class EvaApprovalTaskWrapper implements Serializable {

    private final String title;

    private final Account approvedBy;

    private final Date approvedDate;

    private final EvaApprovalStatus evaApprovalStatus;

    /**
     * No argument is checked, so any of the four values may be null and its getter then returns
     * null; the Date is stored as passed, not copied.
     */
    public EvaApprovalTaskWrapper(String title, Account approvedBy, Date approvedDate, EvaApprovalStatus evaApprovalStatus) {
        this.title = title;
        this.approvedBy = approvedBy;
        this.approvedDate = approvedDate;
        this.evaApprovalStatus = evaApprovalStatus;
    }

    public String getTitle() {
        return title;
    }

    public Account getApprovedBy() {
        return approvedBy;
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public EvaApprovalStatus getEvaApprovalStatus() {
        return evaApprovalStatus;
    }
}
