package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for updateUserCredential_Response complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="updateUserCredential_Response">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="updateUserCredentialReturn" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateUserCredential_Response", propOrder = {
    "updateUserCredentialReturn"
})
public class UpdateUserCredentialResponse {

    // This is a plain string result that may be nil. A nil element unmarshals to null.
    @XmlElement(required = true, nillable = true)
    protected String updateUserCredentialReturn;

    /**
     * Gets the value of the updateUserCredentialReturn property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUpdateUserCredentialReturn() {
        // This may return null. Check for null before parsing or comparing the text.
        return updateUserCredentialReturn;
    }

    /**
     * Sets the value of the updateUserCredentialReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUpdateUserCredentialReturn(String value) {
        this.updateUserCredentialReturn = value;
    }

}
