package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field-bound response wrapper for an SSOUser. propOrder must keep naming the field below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getUserByUuid_Response", propOrder = {
    "getUserByUuidReturn"
})
public class GetUserByUuidResponse {

    // Nillable: a null user is sent as xsi:nil, so a missing user reaches the caller as null
    // rather than as an absent element.
    @XmlElement(required = true, nillable = true)
    protected SSOUser getUserByUuidReturn;

    /**
     * Gets the value of the getUserByUuidReturn property.
     * 
     * @return
     *     possible object is
     *     {@link SSOUser }
     *     
     */
    public SSOUser getGetUserByUuidReturn() {
        return getUserByUuidReturn;
    }

    /**
     * Sets the value of the getUserByUuidReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link SSOUser }
     *     
     */
    public void setGetUserByUuidReturn(SSOUser value) {
        this.getUserByUuidReturn = value;
    }

}
