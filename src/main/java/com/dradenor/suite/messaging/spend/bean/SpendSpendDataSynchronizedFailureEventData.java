package com.dradenor.suite.messaging.spend.bean;

import static com.dradenor.suite.messaging.spend.bean.Definitions.MESSAGING_SPEND_NAMESPACE;

import com.dradenor.suite.messaging.bean.EntityWithUuidSynchronizedFailureEventData;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This class contains the event data for spend data synchronized failure.
 * 
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "spendSpendDataSynchronizedFailure", namespace = MESSAGING_SPEND_NAMESPACE)
public class SpendSpendDataSynchronizedFailureEventData extends EntityWithUuidSynchronizedFailureEventData {


	/**
	 * The spend type.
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
	public SpendSpendDataSynchronizedFailureEventData() {
	}

	/**
	 * Creates an instance from a given UUID and the given fail message.
	 * 
	 * @param entityUuid
	 * @param failMessage
	 */
	public SpendSpendDataSynchronizedFailureEventData(final String entityUuid, final String supplierVsmId, 
			final String failMessage, final SpendType spendType) {
		
		// The fail message goes to the superclass together with the entity UUID. Only the spend
		// type and supplier VSM ID are kept in this class.
		super(entityUuid, failMessage);
		// spendType is marked required in the XML schema, but this constructor accepts null
		// without a check. A null spend type gives an element that breaks schema validation.
		this.spendType = spendType;			
		this.supplierVsmId = supplierVsmId;
	}


	/**
	 * Gets the spend type.
	 *
	* @return the spendType
	 */
	public SpendType getSpendType() {
		return spendType;
	}

	/**
	 * Sets the spend type.
	 *
	 * @param spendType The spendType to set
	 */
	public void setSpendType(final SpendType spendType) {
		this.spendType = spendType;
	}

	/**
	 * Returns the supplier vsm id.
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
		// Only annotated fields are mapped under XmlAccessType.NONE, so supplierVsmId reaches the
		// XML through the field, not this setter.
		this.supplierVsmId = supplierVsmId;
	}	

}
