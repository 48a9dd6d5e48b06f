package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for updateOrganization_Response complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="updateOrganization_Response">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="updateOrganizationReturn" type="SSOReturnObject" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "updateOrganization_Response", propOrder = {
    "updateOrganizationReturn"
})
public class UpdateOrganizationResponse {

    // This is required and nillable, so a null result is written as an xsi:nil element. Readers
    // must null-check it.
    @XmlElement(required = true, nillable = true)
    protected SSOReturnObject updateOrganizationReturn;

    /**
     * Gets the value of the updateOrganizationReturn property.
     * 
     * @return
     *     possible object is
     *     {@link SSOReturnObject }
     *     
     */
    public SSOReturnObject getUpdateOrganizationReturn() {
        // This may return null when the response carried a nil element.
        return updateOrganizationReturn;
    }

    /**
     * Sets the value of the updateOrganizationReturn property.
     * 
     * @param value
     *     allowed object is
     *     {@link SSOReturnObject }
     *     
     */
    public void setUpdateOrganizationReturn(SSOReturnObject value) {
        this.updateOrganizationReturn = value;
    }

}
