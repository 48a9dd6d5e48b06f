package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for createOrganization_Request complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="createOrganization_Request">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="source" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="beforeAction" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="organization" type="{http://melnenix.com/framework/remote/common}SSOOrganization"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createOrganization_Request", propOrder = { "source",
		"beforeAction", "organization" })
public class CreateOrganizationRequest {

	// The source, beforeAction and organization elements must appear in this propOrder sequence,
	// so new fields must also be added to propOrder.
	@XmlElement(required = true)
	protected String source;
	// As a primitive, beforeAction defaults to false when the element is missing, so a missing
	// flag cannot be told apart from an explicit false.
	protected boolean beforeAction;
	@XmlElement(required = true)
	protected SSOOrganization organization;

	/**
	 * Gets the value of the source property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets the value of the source property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSource(String value) {
		this.source = value;
	}

	/**
	 * Gets the value of the beforeAction property.
	 * 
	 */
	public boolean isBeforeAction() {
		return beforeAction;
	}

	/**
	 * Sets the value of the beforeAction property.
	 * 
	 */
	public void setBeforeAction(boolean value) {
		this.beforeAction = value;
	}

	/**
	 * Gets the value of the organization property.
	 * 
	 * @return possible object is {@link SSOOrganization }
	 * 
	 */
	public SSOOrganization getOrganization() {
		return organization;
	}

	/**
	 * Sets the value of the organization property.
	 * 
	 * @param value
	 *            allowed object is {@link SSOOrganization }
	 * 
	 */
	public void setOrganization(SSOOrganization value) {
		this.organization = value;
	}

}
