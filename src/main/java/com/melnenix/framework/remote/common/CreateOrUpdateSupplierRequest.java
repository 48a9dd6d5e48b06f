package com.melnenix.framework.remote.common;

import com.melnenix.framework.sync.dto.SupplierOrganizationDTO;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for createOrUpdateSupplier complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="createOrUpdateSupplier">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="supplier" type="{http://sync.framework.melnenix.com}supplierOrganizationDTO"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "createOrUpdateSupplier")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createOrUpdateSupplier", namespace = "http://melnenix.com/framework/remote/common", propOrder = { "supplier" })
public class CreateOrUpdateSupplierRequest {

	// This element is required and not nillable, so leaving supplier null yields a message without
	// it that a validating receiver would reject.
	@XmlElement(required = true)
	protected SupplierOrganizationDTO supplier;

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

}
