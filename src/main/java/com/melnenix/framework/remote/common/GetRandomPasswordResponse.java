package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field-bound response wrapper. The single child element follows propOrder, which must keep naming
 * the field below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getRandomPassword_Response", propOrder = {
    "getRandomPasswordReturn"
})
public class GetRandomPasswordResponse {

    // Nillable and required: a null return is still sent, as an explicit xsi:nil element, so
    // callers must handle null.
    @XmlElement(required = true, nillable = true)
    protected String getRandomPasswordReturn;

    /**
     * Gets the value of the getRandomPasswordReturn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGetRandomPasswordReturn() {
        return getRandomPasswordReturn;
    }

    /**
     * Sets the value of the getRandomPasswordReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGetRandomPasswordReturn(String value) {
        this.getRandomPasswordReturn = value;
    }

}
