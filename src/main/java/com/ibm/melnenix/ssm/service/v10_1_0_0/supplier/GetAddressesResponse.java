package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.result.SupplierAddressResults;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getAddressesResponse element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplierAddresses" type="v10.1.0.0-url-ssm:supplierAddressResults"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAddressesResponse", propOrder = {"supplierAddresses"})
public class GetAddressesResponse {

    // Marked required, so a response should always carry a results element even when no address
    // matches; a null value is still marshalled as an absent element.
    @XmlElement(required = true)
    protected SupplierAddressResults supplierAddresses;

    /**
     * Gets the value of the supplierAddresses property.
     *
     * @return possible object is {@link SupplierAddressResults }
     *
     */
    public SupplierAddressResults getSupplierAddresses() {
        // Null is possible after unmarshalling a response that left out the results element, so
        // callers reading it should check before use.
        return supplierAddresses;
    }

    /**
     * Sets the value of the supplierAddresses property.
     *
     * @param value allowed object is {@link SupplierAddressResults }
     *
     */
    public void setSupplierAddresses(SupplierAddressResults value) {
        this.supplierAddresses = value;
    }

}
