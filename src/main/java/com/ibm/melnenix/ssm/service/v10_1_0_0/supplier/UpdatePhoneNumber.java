package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the fields directly. Element order follows propOrder: supplier, then
 * phoneNumber, then ignoreNullFields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updatePhoneNumber", propOrder = {
    "supplier",
    "phoneNumber",
    "ignoreNullFields"
})
public class UpdatePhoneNumber {

    // The supplier key is optional in this binding, so a null key is left out when marshalled. It
    // uses the supplier namespace by default.
    protected SupplierKey supplier;
    // The phoneNumber element lives in the type namespace, not the namespace of this wrapper.
    // Editing the namespace would break the match with the schema element.
    @XmlElement(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com", required = true)
    protected PhoneNumber phoneNumber;
    // The flag is a primitive, so it is always written and reads false when the element is
    // missing.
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
     * Gets the value of the phoneNumber property.
     *
     * @return
     *     possible object is
     *     {@link PhoneNumber }
     *
     */
    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Sets the value of the phoneNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link PhoneNumber }
     *
     */
    public void setPhoneNumber(PhoneNumber value) {
        this.phoneNumber = value;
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
