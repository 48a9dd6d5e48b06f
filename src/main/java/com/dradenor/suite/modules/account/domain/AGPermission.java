/*
 * JPA entity for one row of the permission-to-group link table. The id is the permission id alone,
 * so this mapping allows one row, and so one account group, per permission.
 */
package com.dradenor.suite.modules.account.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Link between a permission and an account group.
 */
@Entity(name = "AGPermission")
public class AGPermission {

    @Id
    @Column(name = "FKAGPPERM_ID", scale = 0, precision = 19)
    private Long permissionId;

    @Column(name = "FKAGPACCOUNTGROUP_ID")
    private Long accountGroupId;

    /**
     * Empty constructor for JPA. It is protected so application code builds links through the
     * two-argument constructor.
     */
    protected AGPermission() {
    }

    public AGPermission(Long permissionId, Long accountGroupId) {
        this.permissionId = permissionId;
        this.accountGroupId = accountGroupId;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    public Long getAccountGroupId() {
        return accountGroupId;
    }

    public void setAccountGroupId(Long accountGroupId) {
        this.accountGroupId = accountGroupId;
    }

}
