package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for createAddressResponse element declaration complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * 		&lt;element name="internalId" type="long"/&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createAddressResponse", propOrder = {"internalId"})
public class CreateAddressResponse {

    // A primitive long, so it is always marshalled; a response built without calling the setter
    // reports 0 as the identifier.
    protected long internalId;

    /**
     * Gets the value of the internalId property.
     *
     */
    public long getInternalId() {
        return internalId;
    }

    /**
     * Sets the value of the internalId property.
     *
     */
    public void setInternalId(long value) {
        this.internalId = value;
    }

}
