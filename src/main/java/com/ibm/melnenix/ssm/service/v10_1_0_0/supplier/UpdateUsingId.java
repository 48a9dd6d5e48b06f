/*
 * Request payload for an update call, bound to XML through JAXB field access. It carries the long
 * internalId of the target, the replacement Supplier value and a boolean flag, and propOrder fixes
 * that element order.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.supplier;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.Supplier;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "updateUsingId",
	propOrder = {
		"internalId",
		"newSupplierValue",
		"ignoreNullFields" })
public class UpdateUsingId {

	// This is a primitive, so an absent element reads back as 0 rather than null.
	protected long internalId;
	@XmlElement(required = true)
	protected Supplier newSupplierValue;
	protected boolean ignoreNullFields;

	public long getInternalId() {
		return internalId;
	}

	public void setInternalId(long value) {
		this.internalId = value;
	}

	public Supplier getNewSupplierValue() {
		return newSupplierValue;
	}

	public void setNewSupplierValue(Supplier value) {
		this.newSupplierValue = value;
	}

	public boolean isIgnoreNullFields() {
		return ignoreNullFields;
	}

	public void setIgnoreNullFields(boolean value) {
		this.ignoreNullFields = value;
	}

}
