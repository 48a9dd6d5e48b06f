/*
 * Read-only view of one SCOPE_CONTRACT row, identified by the pair of scope id and contract UUID,
 * and loaded through Scope.scopeContractCollection. It is Serializable because, with two @Id
 * fields and no separate id class, Hibernate uses the entity itself as its composite identifier.
 */
package com.dradenor.suite.modules.hardfact.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity(name = "SCOPE_CONTRACT")
public class ScopeContract implements Serializable {

    @Id
    @Column(name = "FKSCOPECONSCOPE_ID")
    private Long scopeId;

    @Id
    @Column(name = "UUID")
    private String uuid;

    public ScopeContract() {
    }

    public Long getScopeId() {
        return scopeId;
    }

    public void setScopeId(Long scopeId) {
        this.scopeId = scopeId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
