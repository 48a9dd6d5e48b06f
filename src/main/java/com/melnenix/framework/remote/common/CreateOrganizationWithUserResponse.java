package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for createOrganizationWithUser_Response complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="createOrganizationWithUser_Response">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="createOrganizationReturn" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createOrganizationWithUser_Response", propOrder = { "createOrganizationReturn" })
public class CreateOrganizationWithUserResponse {

	// Despite the Return type used by other create replies, this reply is a plain string, and it
	// is nillable, so null is a valid answer.
	@XmlElement(required = true, nillable = true)
	protected String createOrganizationReturn;

	/**
	 * Gets the value of the createOrganizationReturn property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCreateOrganizationReturn() {
		return createOrganizationReturn;
	}

	/**
	 * Sets the value of the createOrganizationReturn property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCreateOrganizationReturn(String value) {
		this.createOrganizationReturn = value;
	}

}
