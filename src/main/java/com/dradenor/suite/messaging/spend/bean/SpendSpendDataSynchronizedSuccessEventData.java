package com.dradenor.suite.messaging.spend.bean;

import static com.dradenor.suite.messaging.spend.bean.Definitions.MESSAGING_SPEND_NAMESPACE;

import com.dradenor.suite.messaging.bean.EntityWithUuidEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class contains the event data for spend data synchronized.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "spendSpendDataSynchronizedSuccess", namespace = MESSAGING_SPEND_NAMESPACE)
public class SpendSpendDataSynchronizedSuccessEventData extends EntityWithUuidEventData {

	/**
	 * The spend type
	 */
	@XmlElement(name = "spendType", required = true)
	private SpendType spendType;
	
	/**
	 * The supplier VSM ID.
	 */
	@XmlElement(name = "supplierVsmId")
	private String supplierVsmId;
	/**
	 * Default constructor.
	 */
	public SpendSpendDataSynchronizedSuccessEventData() {
	}

	/**
	 * Creates an instance.
	 * 
	 * @param entityUuid  the uuid.
	 * @param supplierVsmId the vsm supplier id.
	 * @param spendType the spend type
	 */
	public SpendSpendDataSynchronizedSuccessEventData(final String entityUuid, final String supplierVsmId, final SpendType spendType) {
		
		// The entity UUID is held by the superclass. This success event has no fail message,
		// unlike the failure event, which takes one extra argument.
		super(entityUuid);
		// spendType is a required XML element, but nothing here stops it from being null. Callers
		// must pass a value for the message to match the schema.
		this.spendType = spendType;		
		this.supplierVsmId = supplierVsmId;
	}

	/**
	 * Gets the spend type.
	 *
	 * @return the spend type.
	 */
	public SpendType getSpendType() {
		return spendType;
	}

	/**
	 * Sets the spend type.
	 *
	 * @param spendType The spend type to set
	 */
	public void setSpendType(final SpendType spendType) {
		this.spendType = spendType;
	}	

	/**
	 * Gets the supplier vsm ID.
	 *
	 * @return the supplier vsm ID.
	 */
	public String getSupplierVsmId() {
		return supplierVsmId;
	}

	/**
	 * Sets the supplier vsm ID.
	 *
	 * @param supplierVsmId the supplier vsm Id to set
	 */
	public void setSupplierVsmId(String supplierVsmId) {
		// XmlAccessType.NONE maps fields directly, so this setter does not take part in
		// marshalling.
		this.supplierVsmId = supplierVsmId;
	}

	
}
