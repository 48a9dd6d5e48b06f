package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.PhoneNumberKey;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for deletePhoneNumber element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplier" type="v10.1.0.0-url-ssm:supplierKey" minOccurs="0"/&gt;
 * 		&lt;element name="phoneNumber" type="v10.1.0.0-url-ssm:phoneNumberKey"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "deletePhoneNumber", propOrder = {"supplier", "phoneNumber"})
public class DeletePhoneNumber {

    // Optional, matching minOccurs="0"; a null supplier simply omits the element, and the phone
    // number key alone must identify the record.
    protected SupplierKey supplier;
    // Required in the schema, but a null key still marshals as a missing element instead of
    // failing locally.
    @XmlElement(required = true)
    protected PhoneNumberKey phoneNumber;

    /**
     * Gets the value of the supplier property.
     *
     * @return possible object is {@link SupplierKey }
     *
     */
    public SupplierKey getSupplier() {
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
     * Gets the value of the phoneNumber property.
     *
     * @return possible object is {@link PhoneNumberKey }
     *
     */
    public PhoneNumberKey getPhoneNumber() {
        // May return null when the incoming message lacked the phone number key, since
        // unmarshalling does not check required elements.
        return phoneNumber;
    }

    /**
     * Sets the value of the phoneNumber property.
     *
     * @param value allowed object is {@link PhoneNumberKey }
     *
     */
    public void setPhoneNumber(PhoneNumberKey value) {
        this.phoneNumber = value;
    }

}
