/*
 * Maps the account-to-permission link as its own JPA entity with two columns.
 */
package com.dradenor.suite.modules.account.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Link between a permission and an account: a row of the ACCOUNTPERMISSION table behind
 * Account.permissions.
 */
@Entity(name = "AccountPermission")
public class AccountPermission {

    /**
     * Only permissionId is the identifier, so within one persistence context each permission id
     * maps to a single AccountPermission instance. Precision 19 fits a Long.
     */
    @Id
    @Column(name = "FKAPPERM_ID", scale = 0, precision = 19)
    private Long permissionId;

    @Column(name = "FKAPACCOUNT_ID")
    private Long accountId;

    /**
     * Protected no-argument constructor for JPA; other code uses the two-argument constructor.
     */
    protected AccountPermission() {
    }

    public AccountPermission(Long permissionId, Long accountId) {
        this.permissionId = permissionId;
        this.accountId = accountId;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public Long getAccountId() {
        return accountId;
    }
}
