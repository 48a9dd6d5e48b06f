/*
 * Embeddable component holding a supplier's primary PO Box address: box, postal code and city
 * text, plus an id and an address type reference that are both excluded from auditing. Accessors
 * are plain, and isEmpty decides whether the address carries any usable text at all.
 */
package com.dradenor.suite.modules.md.domain.components;

import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.ComponentEntity;
import com.dradenor.suite.modules.md.domain.SupplierAddressType;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.NotAudited;

/**
 * {@link SupplierPrimaryPoBoxAddress} represents primary PO Box address for supplier.
 */
@Embeddable
@ComponentEntity
public class SupplierPrimaryPoBoxAddress {
    
    /**
     * Not audited; a precision of 10 and scale of 0 allow whole numbers of up to ten digits.
     */
    @NotAudited
    @Column(name = "PRIMARY_PO_BOX_VSM_ID", precision = 10, scale = 0)
    private Long vsmId;
    
    /**
     * The text columns hold at most 100, 20 and 50 characters for box, zip and city respectively.
     */
    @Column(name = "S_POBOX", length = 100)
    private String poBox;
    
    @Column(name = "S_POZIP", length = 20)
    private String poZip;
    
    @Column(name = "S_POCITY",  length = 50)
    private String poCity;
    
    /**
     * Type reference joined through PRIMARY_PO_BOX_TYPE_ID and kept out of audit history.
     */
    @ManyToOne(targetEntity = SupplierAddressType.class)
    @NotAudited
    @JoinColumn(name = "PRIMARY_PO_BOX_TYPE_ID")
    private SupplierAddressType supplierAddressType;

    public Long getVsmId() {
        return vsmId;
    }

    public void setVsmId(Long vsmId) {
        this.vsmId = vsmId;
    }

    public String getPoBox() {
        return poBox;
    }

    public void setPoBox(String poBox) {
        this.poBox = poBox;
    }

    public String getPoZip() {
        return poZip;
    }

    public void setPoZip(String poZip) {
        this.poZip = poZip;
    }

    public String getPoCity() {
        return poCity;
    }

    public void setPoCity(String poCity) {
        this.poCity = poCity;
    }

    public SupplierAddressType getSupplierAddressType() {
        return supplierAddressType;
    }

    public void setSupplierAddressType(SupplierAddressType supplierAddressType) {
        this.supplierAddressType = supplierAddressType;
    }
    
    /**
     * Returns true only when box, city and zip are all null or blank, as StringUtil.isNullOrBlank
     * judges them. The id and type are ignored, so an address with all three texts null but a type
     * set still counts as empty.
     */
    public boolean isEmpty() {
        if (StringUtil.isNullOrBlank(poBox) && StringUtil.isNullOrBlank(poCity) && StringUtil.isNullOrBlank(poZip)) {
            return true;
        }
        return false;
    }
}
