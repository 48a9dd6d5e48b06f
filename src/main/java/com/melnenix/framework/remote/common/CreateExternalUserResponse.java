package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for createExternalUserResponse complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="createExternalUserResponse">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="createExternalUserReturn" type="{http://melnenix.com/framework/remote/common}SSOReturnObject"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlRootElement(name = "createExternalUserResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createExternalUserResponse", namespace = "http://melnenix.com/framework/remote/common", propOrder = { "createExternalUserReturn" })
public class CreateExternalUserResponse {

	// Unlike the other SSOReturnObject replies, this one is not nillable, so a null value leaves
	// the element out entirely instead of sending nil.
	@XmlElement(required = true)
	protected SSOReturnObject createExternalUserReturn;

	/**
	 * Gets the value of the createExternalUserReturn property.
	 * 
	 * @return possible object is {@link SSOReturnObject }
	 * 
	 */
	public SSOReturnObject getCreateExternalUserReturn() {
		return createExternalUserReturn;
	}

	/**
	 * Sets the value of the createExternalUserReturn property.
	 * 
	 * @param value
	 *            allowed object is {@link SSOReturnObject }
	 * 
	 */
	public void setCreateExternalUserReturn(SSOReturnObject value) {
		this.createExternalUserReturn = value;
	}

}
