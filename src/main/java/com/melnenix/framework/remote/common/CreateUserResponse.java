package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for createUser_Response complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="createUser_Response">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="createUserReturn" type="{http://melnenix.com/framework/remote/common}SSOReturnObject" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createUser_Response", propOrder = { "createUserReturn" })
public class CreateUserResponse {

	// Nillable means a null createUserReturn is marshalled as xsi:nil.
	@XmlElement(required = true, nillable = true)
	protected SSOReturnObject createUserReturn;

	/**
	 * Gets the value of the createUserReturn property.
	 * 
	 * @return possible object is {@link SSOReturnObject }
	 * 
	 */
	public SSOReturnObject getCreateUserReturn() {
		return createUserReturn;
	}

	/**
	 * Sets the value of the createUserReturn property.
	 * 
	 * @param value
	 *            allowed object is {@link SSOReturnObject }
	 * 
	 */
	public void setCreateUserReturn(SSOReturnObject value) {
		this.createUserReturn = value;
	}

}
