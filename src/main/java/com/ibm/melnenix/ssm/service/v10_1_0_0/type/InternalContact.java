/*
 * Unaffiliated contact subtype that adds an organization key reference, written after all
 * inherited elements. A null organization omits the element, since nothing marks it required.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.OrganizationKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "internalContact",
	propOrder = { "organization" })
public class InternalContact extends UnaffiliatedContact {

	protected OrganizationKey organization;

	public OrganizationKey getOrganization() {
		return organization;
	}

	public void setOrganization(OrganizationKey value) {
		this.organization = value;
	}

}
