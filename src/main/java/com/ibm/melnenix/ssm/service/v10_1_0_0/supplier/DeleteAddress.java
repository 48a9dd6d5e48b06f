package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.AddressKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for deleteAddress element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplier" type="v10.1.0.0-url-ssm:supplierKey" minOccurs="0"/&gt;
 * 		&lt;element name="address" type="v10.1.0.0-url-ssm:addressKey"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deleteAddress", propOrder = {"supplier", "address"})
public class DeleteAddress {

    // Carries no required flag, matching minOccurs="0" in the schema, so null is a valid value and
    // the element is then left out; only the address key identifies what to delete.
    protected SupplierKey supplier;
    // The address key is the one mandatory element of this request; the supplier key before it may
    // be absent.
    @XmlElement(required = true)
    protected AddressKey address;

    /**
     * Gets the value of the supplier property.
     *
     * @return possible object is {@link SupplierKey }
     *
     */
    public SupplierKey getSupplier() {
        // Null is an expected result here, since the schema lets callers omit the supplier.
        return supplier;
    }

    /**
     * Sets the value of the supplier property.
     *
     * @param value allowed object is {@link SupplierKey }
     *
     */
    public void setSupplier(SupplierKey value) {
        this.supplier = value;
    }

    /**
     * Gets the value of the address property.
     *
     * @return possible object is {@link AddressKey }
     *
     */
    public AddressKey getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     *
     * @param value allowed object is {@link AddressKey }
     *
     */
    public void setAddress(AddressKey value) {
        this.address = value;
    }

}
