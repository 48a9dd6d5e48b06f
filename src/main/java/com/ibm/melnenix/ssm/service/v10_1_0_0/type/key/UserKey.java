package com.ibm.melnenix.ssm.service.v10_1_0_0.type.key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a user key.
 * 
 *
 */
@XmlType(name="userKey", propOrder = {"username"})
@XmlAccessorType(XmlAccessType.FIELD)
public class UserKey extends ApplicationUserKey {

    // Serialized as the single element named in propOrder; it follows the elements inherited from
    // ApplicationUserKey in the XML.
    protected String username;

    /**
     * The username of the user 
     *
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the value of the username property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUsername(String value) {
        this.username = value;
    }
}
