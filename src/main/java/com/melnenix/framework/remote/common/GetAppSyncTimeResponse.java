package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for getAppSyncTime_Response complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="getAppSyncTime_Response">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="getAppSyncTimeReturn" type="{http://www.w3.org/2001/XMLSchema}long" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getAppSyncTime_Response", propOrder = { "getAppSyncTimeReturn" })
public class GetAppSyncTimeResponse {

	// The boxed Long type, together with type = Long.class, is what allows nil; a primitive long
	// could not hold the null that xsi:nil unmarshals to.
	@XmlElement(required = true, type = Long.class, nillable = true)
	protected Long getAppSyncTimeReturn;

	/**
	 * Gets the value of the getAppSyncTimeReturn property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getGetAppSyncTimeReturn() {
		return getAppSyncTimeReturn;
	}

	/**
	 * Sets the value of the getAppSyncTimeReturn property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setGetAppSyncTimeReturn(Long value) {
		this.getAppSyncTimeReturn = value;
	}

}
