/*
 * Embeddable, audited supplier address that extends Address with an address type reference, a
 * numeric id and a street number. The type and id are both left out of audit history even though
 * the class is audited. getStreet is overridden only to cap the inherited street at 1024
 * characters for validation.
 */
package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.md.domain.SupplierAddressType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;
import org.hibernate.validator.constraints.Length;

/**
 * Supplier primary address.
 */
@ComponentEntity
@Embeddable
@Audited
public class SupplierPrimaryAddress extends Address {
    
    /**
     * Many-to-one link to the address type, stored through SUPPL_PR_ADDR_TYPE_ID and excluded from
     * auditing.
     */
    @ManyToOne(targetEntity = SupplierAddressType.class)
    @NotAudited
    @JoinColumn(name = "SUPPL_PR_ADDR_TYPE_ID")
    private SupplierAddressType supplierAddressType;

    /**
     * Not audited; a precision of 10 and scale of 0 hold whole numbers of up to ten digits.
     */
    @NotAudited
    @Column(name = "ADDR_VSMID", precision = 10, scale = 0)
    private Long vsmId;

    /** Represents street number. */
    private String streetNumber;
    
    public SupplierAddressType getSupplierAddressType() {
        return supplierAddressType;
    }

    public void setSupplierAddressType(SupplierAddressType supplierAddressType) {
        this.supplierAddressType = supplierAddressType;
    }
    
    /**
     * Returns the inherited value unchanged; the override exists to carry the 1024-character
     * limit.
     */
    @Override
    @Length(max = 1024)
    public String getStreet() {
        return super.getStreet();
    }
    
    /**
     * Returns clone() cast to this type. Any exception, checked or unchecked, is rethrown as
     * InfrastructureException, so callers need no catch block.
     */
    @Override
    public SupplierPrimaryAddress copy() {
        try {
            return (SupplierPrimaryAddress) clone();
        } catch (Exception e) {
            throw new InfrastructureException(e);
        }
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public Long getVsmId() {
        return vsmId;
    }

    public void setVsmId(Long vsmId) {
        this.vsmId = vsmId;
    }
}
