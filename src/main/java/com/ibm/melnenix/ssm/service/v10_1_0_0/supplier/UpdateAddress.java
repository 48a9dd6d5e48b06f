package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Address;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the fields directly. Element order on the wire follows propOrder: supplier,
 * then address, then ignoreNullFields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateAddress", propOrder = {
    "supplier",
    "address",
    "ignoreNullFields"
})
public class UpdateAddress {

    // The supplier key has no required flag, so a null key leaves the element out. It is written
    // in the supplier namespace, because no other namespace is given.
    protected SupplierKey supplier;
    // The address element is qualified by the type namespace, not the supplier namespace. Changing
    // the namespace would stop the element from matching the schema.
    @XmlElement(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", required = true)
    protected Address address;
    // As a primitive this flag is always marshalled and defaults to false when unset or absent.
    protected boolean ignoreNullFields;

    /**
     * Gets the value of the supplier property.
     *
     * @return
     *     possible object is
     *     {@link SupplierKey }
     *
     */
    public SupplierKey getSupplier() {
        return supplier;
    }

    /**
     * Sets the value of the supplier property.
     *
     * @param value
     *     allowed object is
     *     {@link SupplierKey }
     *
     */
    public void setSupplier(SupplierKey value) {
        this.supplier = value;
    }

    /**
     * Gets the value of the address property.
     *
     * @return
     *     possible object is
     *     {@link Address }
     *
     */
    public Address getAddress() {
        return address;
    }

    /**
     * Sets the value of the address property.
     *
     * @param value
     *     allowed object is
     *     {@link Address }
     *
     */
    public void setAddress(Address value) {
        this.address = value;
    }

    /**
     * Gets the value of the ignoreNullFields property.
     *
     */
    public boolean isIgnoreNullFields() {
        return ignoreNullFields;
    }

    /**
     * Sets the value of the ignoreNullFields property.
     *
     */
    public void setIgnoreNullFields(boolean value) {
        this.ignoreNullFields = value;
    }

}
