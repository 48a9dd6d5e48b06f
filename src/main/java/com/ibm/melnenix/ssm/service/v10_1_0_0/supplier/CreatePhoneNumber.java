package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.PhoneNumber;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for createPhoneNumber element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplier" type="v10.1.0.0-url-ssm:supplierKey"/&gt;
 * 		&lt;element name="phoneNumber" type="v10.1.0.0-url-ssm:phoneNumber"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createPhoneNumber", propOrder = {"supplier", "phoneNumber"})
public class CreatePhoneNumber {

    // Names the supplier that will own the new phone number; required in the schema, but a null
    // value is not rejected when marshalling.
    @XmlElement(required = true)
    protected SupplierKey supplier;
    // The phone number element is qualified with the type namespace, unlike the supplier key
    // beside it; both must match the schema for the element to bind.
    @XmlElement(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com",
                required = true)
    protected PhoneNumber phoneNumber;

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
     * @return possible object is {@link PhoneNumber }
     *
     */
    public PhoneNumber getPhoneNumber() {
        // Returns null when the phone number element is missing or arrived in another namespace,
        // because it then fails to bind to this field.
        return phoneNumber;
    }

    /**
     * Sets the value of the phoneNumber property.
     *
     * @param value allowed object is {@link PhoneNumber }
     *
     */
    public void setPhoneNumber(PhoneNumber value) {
        this.phoneNumber = value;
    }

}
