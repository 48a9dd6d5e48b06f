package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract, so it is never instantiated directly. XmlSeeAlso makes JAXB also know the listed
 * subclasses, which lets an xsi:type on input select the concrete class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "objectAddress", propOrder = {
    "address"
})
@XmlSeeAlso({
    OrganizationAddress.class,
    SupplierAddress.class
})
public abstract class ObjectAddress {

    // The element is qualified with the type namespace explicitly, so it must match that namespace
    // on input or it is ignored.
    @XmlElement(namespace = "http://type.v10_1_0_0.service.ssm.melnenix.ibm.com")
    protected Address address;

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

}
