package com.melnenix.framework.remote.common;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for beginBatchTransaction_Response complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="beginBatchTransaction_Response">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="beginBatchTransactionReturn" type="{http://www.w3.org/2001/XMLSchema}string" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "beginBatchTransaction_Response", propOrder = { "beginBatchTransactionReturn" })
public class BeginBatchTransactionResponse {

	// Nillable means a null return is marshalled as an empty xsi:nil element, so callers must
	// treat null as a legal reply rather than a missing one.
	@XmlElement(required = true, nillable = true)
	protected String beginBatchTransactionReturn;

	/**
	 * Gets the value of the beginBatchTransactionReturn property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getBeginBatchTransactionReturn() {
		return beginBatchTransactionReturn;
	}

	/**
	 * Sets the value of the beginBatchTransactionReturn property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setBeginBatchTransactionReturn(String value) {
		this.beginBatchTransactionReturn = value;
	}

}
