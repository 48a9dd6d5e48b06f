/*
 * User subtype that adds a supplier key reference, written after every inherited element. A null
 * supplier omits the element, since nothing marks it required.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "externalUser",
	propOrder = { "supplier" })
public class ExternalUser extends User {

	protected SupplierKey supplier;

	public SupplierKey getSupplier() {
		return supplier;
	}

	public void setSupplier(SupplierKey value) {
		this.supplier = value;
	}

}
