/*
 * Embeds a contract reference into an owning entity as a single UUID column.
 */
package com.dradenor.suite.modules.contract.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

/**
 * A contract held by the contract management system, referred to by its uuid. Only the uuid is
 * stored; code and name are filled from that system when needed. Equal uuids mean the same
 * contract.
 */
@Embeddable
public class ContractInfo implements Serializable {

    @Column(name = "UUID")
    private String uuid;

    /**
     * Not persisted and not part of equals or hashCode, so two instances with the same uuid are
     * equal whether or not code and name are loaded.
     */
    @Transient
    private String code;

    @Transient
    private String name;

    /**
     * No-argument constructor that JPA needs for embeddables.
     */
    public ContractInfo() {
    }

    public ContractInfo(String uuid) {
        this.uuid = uuid;
    }

    /**
     * No setter: the uuid is fixed at construction, or by JPA through the field.
     */
    public String getUuid() {
        return uuid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContractInfo)) {
            return false;
        }
        String other = ((ContractInfo) o).uuid;
        // Two instances whose uuid is null count as equal.
        return uuid == null ? other == null : uuid.equals(other);
    }

    @Override
    public int hashCode() {
        return uuid == null ? 0 : uuid.hashCode();
    }
}
