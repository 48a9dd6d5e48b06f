package com.dradenor.suite.messaging.spend.bean;

import static com.dradenor.suite.messaging.spend.bean.Definitions.MESSAGING_SPEND_NAMESPACE;

import com.dradenor.suite.messaging.bean.EntityWithUuidEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Exchange object for requesting synchronization of spend data.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "spendRequestSpendData", namespace = MESSAGING_SPEND_NAMESPACE)
public class SpendRequestSpendDataEventData extends EntityWithUuidEventData {

	/**
	 * Supplier VSM ID
	 */
	@XmlElement(name = "supplierVsmId")
	private String supplierVsmId;

	/**
	 * Session ID
	 */
	@XmlElement(name = "sessionId")
	private String sessionId;	
	
	/**
	 * Default constructor
	 */
	public SpendRequestSpendDataEventData() {
	}
	
	/**
	 * Constructs the object with an entity uuid and supplier vsm Id
	 * @param supplierUuid
	 * @param supplierVsmId
	 */
	public SpendRequestSpendDataEventData(final String supplierUuid, final String supplierVsmId) {
		// The supplier UUID goes to the superclass as the entity UUID; this class adds no separate
		// supplier UUID field.
		super(supplierUuid);
		this.supplierVsmId = supplierVsmId;
	}
	
	/**
	 * Adds the session ID on top of the two-argument constructor, so the UUID and supplier VSM ID
	 * are set the same way in both. The session ID stays null when the shorter constructor is
	 * used.
	 */
	public SpendRequestSpendDataEventData(final String supplierUuid, final String supplierVsmId, final String sessionId) {
		this(supplierUuid, supplierVsmId);
		this.sessionId = sessionId;
	}	

	/**
	 * Returns the supplier VSM ID.
	 * 
	 * @return the supplierVsmId
	 */
	public String getSupplierVsmId() {
		return supplierVsmId;
	}

	/**
	 * Sets the supplier VSM ID.
	 * 
	 * @param supplierVsmId the supplierVsmId to set
	 */
	public void setSupplierVsmId(final String supplierVsmId) {
		// With XmlAccessType.NONE only the annotated fields are marshalled, so these setters are
		// for callers and have no effect on the XML mapping.
		this.supplierVsmId = supplierVsmId;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	
}
