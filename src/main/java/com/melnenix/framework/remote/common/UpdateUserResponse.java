package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for updateUser_Response complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="updateUser_Response">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="updateUserReturn" type="SSOReturnObject" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateUser_Response", propOrder = {
    "updateUserReturn"
})
public class UpdateUserResponse {

    // This is required and nillable, so a null return value is sent as xsi:nil rather than
    // omitted.
    @XmlElement(required = true, nillable = true)
    protected SSOReturnObject updateUserReturn;

    /**
     * Gets the value of the updateUserReturn property.
     * 
     * @return
     *     possible object is
     *     {@link SSOReturnObject }
     *     
     */
    public SSOReturnObject getUpdateUserReturn() {
        // This may return null when the response element was nil.
        return updateUserReturn;
    }

    /**
     * Sets the value of the updateUserReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link SSOReturnObject }
     *     
     */
    public void setUpdateUserReturn(SSOReturnObject value) {
        this.updateUserReturn = value;
    }

}
