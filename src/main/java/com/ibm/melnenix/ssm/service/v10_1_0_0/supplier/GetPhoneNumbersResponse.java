package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.result.SupplierPhoneNumberResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getPhoneNumbersResponse element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplierPhoneNumbers" type="v10.1.0.0-url-ssm:supplierPhoneNumberResults"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getPhoneNumbersResponse", propOrder = {"supplierPhoneNumbers"})
public class GetPhoneNumbersResponse {

    // Required in the schema, so a response is expected to carry the results element even when it
    // lists no numbers; null is not rejected locally.
    @XmlElement(required = true)
    protected SupplierPhoneNumberResults supplierPhoneNumbers;

    /**
     * Gets the value of the supplierPhoneNumbers property.
     *
     * @return possible object is {@link SupplierPhoneNumberResults }
     *
     */
    public SupplierPhoneNumberResults getSupplierPhoneNumbers() {
        // Can return null when the results element is absent from the message, so callers should
        // check before reading it.
        return supplierPhoneNumbers;
    }

    /**
     * Sets the value of the supplierPhoneNumbers property.
     *
     * @param value allowed object is {@link SupplierPhoneNumberResults }
     *
     */
    public void setSupplierPhoneNumbers(SupplierPhoneNumberResults value) {
        this.supplierPhoneNumbers = value;
    }

}
