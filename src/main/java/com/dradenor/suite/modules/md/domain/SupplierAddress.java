/*
 * Persistent address of a supplier, stored in S_ADDRESS and linked many-to-one to its Supplier, to
 * an optional region and to a required address type. It is the owning side of Supplier.addresses,
 * so the supplier column written here is what links the row. Only setRegion does more than store
 * its argument: it restricts the region to country or state level.
 */
package com.dradenor.suite.modules.md.domain;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.exception.business.IllegalObjectStateException;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.modules.md.domain.components.RegionType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.envers.NotAudited;

@RelatedEntity(
        name = "supplierAddress",
        XGOClass = Supplier.class,
        keyAttributeString = "[street1], [street2], [city], [zipCode], [supplierAddressType#multiEntityType.type], [region#code], [region#name], [region#regionType]"
)
@Entity(name = "S_ADDRESS")
public class SupplierAddress extends DomainObjectVersionable {

    @Column(name = "STREET1")
    private String street1;
    @Column(name = "STREET2")
    private String street2;
    @Column(name = "CITY")
    private String city;
    @Column(name = "ZIP")
    private String zipCode;
    @ManyToOne(targetEntity = Region.class)
    @NotAudited
    @JoinColumn(name = "FKREGION_ID", nullable = true)
    private Region region;
    /**
     * Owning side of Supplier.addresses and NOT NULL, so it must be set before flush. Because it
     * is not audited, moving an address to another supplier leaves no history.
     */
    @ManyToOne(targetEntity = Supplier.class)
    @NotAudited
    @JoinColumn(name = "FKSUPPLIER_ID", nullable = false)
    private Supplier supplier;
    @NotAudited
    @Column(name = "VSMID", scale = 0, precision = 10)
    private Long vsmId;
    /**
     * Required, and it references a SupplierAddressType row whose ADDRESS_TYPE value is unique.
     */
    @ManyToOne(targetEntity = SupplierAddressType.class)
    @NotAudited
    @JoinColumn(name = "SUPPLIER_ADDRESS_TYPE_ID", nullable = false)
    private SupplierAddressType supplierAddressType;

    public SupplierAddressType getSupplierAddressType() {
        return supplierAddressType;
    }

    public void setSupplierAddressType(SupplierAddressType supplierAddressType) {
        this.supplierAddressType = supplierAddressType;
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Region getRegion() {
        return region;
    }

    /**
     * Null clears the region, and a region of type STATE or COUNTRY is stored. Any other type,
     * including a null type, throws IllegalObjectStateException before the assignment, so the
     * previous region stays in place.
     */
    public void setRegion(Region region) {
        if (region != null && !(RegionType.STATE.equals(region.getRegionType())) &&
                !RegionType.COUNTRY.equals(region.getRegionType())) {
            throw new IllegalObjectStateException(new TranslatableLabel("Region type must be COUNTRY/STATE (the lowest item in the region's hierarchy)"));
        }
        this.region = region;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public Long getVsmId() {
        return vsmId;
    }

    public void setVsmId(Long vsmId) {
        this.vsmId = vsmId;
    }
}
