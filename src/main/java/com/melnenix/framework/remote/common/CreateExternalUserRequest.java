package com.melnenix.framework.remote.common;

import com.melnenix.framework.sync.dto.SupplierOrganizationDTO;
import com.melnenix.framework.sync.dto.UserDTO;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for createExternalUser complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="createExternalUser">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="supplier" type="{http://sync.framework.melnenix.com}supplierOrganizationDTO" nillable="true"/>
 *         &lt;element name="externalUser" type="{http://sync.framework.melnenix.com}userDTO"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "createExternalUser")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createExternalUser", namespace = "http://melnenix.com/framework/remote/common", propOrder = {
		"supplier", "externalUser" })
public class CreateExternalUserRequest {

	// A null supplier is written as xsi:nil, so a user can be sent without a supplier organization
	// while the element stays present.
	@XmlElement(required = true, nillable = true)
	protected SupplierOrganizationDTO supplier;
	// This element is required but not nillable, so a null user is dropped from the output and the
	// message no longer matches the schema sequence.
	@XmlElement(required = true)
	protected UserDTO externalUser;

	/**
	 * Gets the value of the supplier property.
	 * 
	 * @return possible object is {@link SupplierOrganizationDTO }
	 * 
	 */
	public SupplierOrganizationDTO getSupplier() {
		return supplier;
	}

	/**
	 * Sets the value of the supplier property.
	 * 
	 * @param value
	 *            allowed object is {@link SupplierOrganizationDTO }
	 * 
	 */
	public void setSupplier(SupplierOrganizationDTO value) {
		this.supplier = value;
	}

	/**
	 * Gets the value of the externalUser property.
	 * 
	 * @return possible object is {@link UserDTO }
	 * 
	 */
	public UserDTO getExternalUser() {
		return externalUser;
	}

	/**
	 * Sets the value of the externalUser property.
	 * 
	 * @param value
	 *            allowed object is {@link UserDTO }
	 * 
	 */
	public void setExternalUser(UserDTO value) {
		this.externalUser = value;
	}

}
