package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for createSession_Request complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="createSession_Request">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="source" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="globalSessionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="localSessionId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "createSession_Request", propOrder = { "source",
		"globalSessionId", "localSessionId" })
public class CreateSessionRequest {

	// All three session elements are required strings in this order; a null value is left out on
	// marshal, which breaks the schema sequence.
	@XmlElement(required = true)
	protected String source;
	@XmlElement(required = true)
	protected String globalSessionId;
	// Both globalSessionId and localSessionId are carried as opaque strings, and nothing in this
	// class relates one to the other.
	@XmlElement(required = true)
	protected String localSessionId;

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
	 * Gets the value of the globalSessionId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGlobalSessionId() {
		return globalSessionId;
	}

	/**
	 * Sets the value of the globalSessionId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGlobalSessionId(String value) {
		this.globalSessionId = value;
	}

	/**
	 * Gets the value of the localSessionId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLocalSessionId() {
		return localSessionId;
	}

	/**
	 * Sets the value of the localSessionId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLocalSessionId(String value) {
		this.localSessionId = value;
	}

}
