/*
 * Unaffiliated contact subtype that adds a supplier reference by key. JAXB writes the supplier
 * element after all inherited elements, and a null supplier is simply omitted.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.SupplierKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "externalContact",
	propOrder = { "supplier" })
public class ExternalContact extends UnaffiliatedContact {

	protected SupplierKey supplier;

	public SupplierKey getSupplier() {
		return supplier;
	}

	public void setSupplier(SupplierKey value) {
		this.supplier = value;
	}

}
