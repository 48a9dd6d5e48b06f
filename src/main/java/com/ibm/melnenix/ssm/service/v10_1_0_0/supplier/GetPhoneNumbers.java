package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria.Criteria;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for getPhoneNumbers element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="supplier" type="v10.1.0.0-url-ssm:supplierKey"/&gt;
 * 		&lt;element name="phoneNumberCriteria" type="v10.1.0.0-url-ssm:criteria"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getPhoneNumbers", propOrder = {"supplier", "phoneNumberCriteria"})
public class GetPhoneNumbers {

    // Identifies the supplier whose phone numbers are listed; required in the schema, not enforced
    // when marshalling.
    @XmlElement(required = true)
    protected SupplierKey supplier;
    // Criteria must be sent even to fetch all phone numbers, because the schema marks the element
    // mandatory.
    @XmlElement(required = true)
    protected Criteria phoneNumberCriteria;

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
     * Gets the value of the phoneNumberCriteria property.
     *
     * @return possible object is {@link Criteria }
     *
     */
    public Criteria getPhoneNumberCriteria() {
        // Returns null if the incoming request omitted the criteria element, as unmarshalling does
        // not enforce required elements.
        return phoneNumberCriteria;
    }

    /**
     * Sets the value of the phoneNumberCriteria property.
     *
     * @param value allowed object is {@link Criteria }
     *
     */
    public void setPhoneNumberCriteria(Criteria value) {
        this.phoneNumberCriteria = value;
    }

}
