package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds fields directly, so the getters and setters below are not used during marshalling.
 * The one element is named by propOrder, and renaming the field without updating it fails context
 * creation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getEncryptedPassword_Response", propOrder = {
    "getEncryptedPasswordReturn"
})
public class GetEncryptedPasswordResponse {

    // Required yet nillable: the element is always written, and a null value goes out as xsi:nil
    // rather than being omitted.
    @XmlElement(required = true, nillable = true)
    protected String getEncryptedPasswordReturn;

    /**
     * Gets the value of the getEncryptedPasswordReturn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGetEncryptedPasswordReturn() {
        return getEncryptedPasswordReturn;
    }

    /**
     * Sets the value of the getEncryptedPasswordReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGetEncryptedPasswordReturn(String value) {
        this.getEncryptedPasswordReturn = value;
    }

}
