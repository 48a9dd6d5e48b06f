package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for createResponse element declaration complex type.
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
@XmlType(name = "createResponse", propOrder = {"internalId"})
public class CreateResponse {

    // Always marshalled because it is primitive; 0 is sent if the setter was never called.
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
