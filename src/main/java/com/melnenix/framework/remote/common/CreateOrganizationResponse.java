package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for createOrganization_Response complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="createOrganization_Response">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="createOrganizationReturn" type="{http://melnenix.com/framework/remote/common}SSOReturnObject" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createOrganization_Response", propOrder = { "createOrganizationReturn" })
public class CreateOrganizationResponse {

	// Nillable means a null SSOReturnObject marshals as xsi:nil, so a present but empty reply can
	// be null.
	@XmlElement(required = true, nillable = true)
	protected SSOReturnObject createOrganizationReturn;

	/**
	 * Gets the value of the createOrganizationReturn property.
	 * 
	 * @return possible object is {@link SSOReturnObject }
	 * 
	 */
	public SSOReturnObject getCreateOrganizationReturn() {
		return createOrganizationReturn;
	}

	/**
	 * Sets the value of the createOrganizationReturn property.
	 * 
	 * @param value
	 *            allowed object is {@link SSOReturnObject }
	 * 
	 */
	public void setCreateOrganizationReturn(SSOReturnObject value) {
		this.createOrganizationReturn = value;
	}

}
