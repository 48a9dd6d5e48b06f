package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract base with SupplierPhoneNumber as its only listed subtype, so JAXB knows it when binding
 * this base type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "objectPhoneNumber", propOrder = {
    "phoneNumber"
})
@XmlSeeAlso({
    SupplierPhoneNumber.class
})
public abstract class ObjectPhoneNumber {

    // Qualified with the type namespace explicitly; incoming elements in another namespace are not
    // bound to this field.
    @XmlElement(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com")
    protected PhoneNumber phoneNumber;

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

}
