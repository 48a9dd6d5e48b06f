package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for createOrUpdateSupplierResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="createOrUpdateSupplierResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="createOrUpdateSupplierReturn" type="{http://melnenix.com/framework/remote/common}SSOReturnObject" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "createOrUpdateSupplierResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createOrUpdateSupplierResponse", namespace = "http://melnenix.com/framework/remote/common", propOrder = { "createOrUpdateSupplierReturn" })
public class CreateOrUpdateSupplierResponse {

	// Nillable means a null reply is sent explicitly as nil, so readers must handle a null
	// SSOReturnObject.
	@XmlElement(required = true, nillable = true)
	protected SSOReturnObject createOrUpdateSupplierReturn;

	/**
	 * Gets the value of the createOrUpdateSupplierReturn property.
	 * 
	 * @return possible object is {@link SSOReturnObject }
	 * 
	 */
	public SSOReturnObject getCreateOrUpdateSupplierReturn() {
		return createOrUpdateSupplierReturn;
	}

	/**
	 * Sets the value of the createOrUpdateSupplierReturn property.
	 * 
	 * @param value
	 *            allowed object is {@link SSOReturnObject }
	 * 
	 */
	public void setCreateOrUpdateSupplierReturn(SSOReturnObject value) {
		this.createOrUpdateSupplierReturn = value;
	}

}
