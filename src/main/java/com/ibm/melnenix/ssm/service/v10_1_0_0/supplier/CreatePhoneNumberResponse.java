package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for createPhoneNumberResponse element declaration complex type.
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
@XmlType(name = "createPhoneNumberResponse", propOrder = {"internalId"})
public class CreatePhoneNumberResponse {

    // Primitive long with a default of 0, so an unset identifier is indistinguishable from a real
    // value of 0 on the wire.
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
