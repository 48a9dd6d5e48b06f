/*
 * JAXB type for a group built on its inherited key. It adds an application name, a description and
 * a type taken from the GroupType enum, written in that order.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type;

import com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum.GroupType;
import com.ibm.melnenix.ssm.service.v10_1_0_0.type.key.GroupKey;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
	name = "group",
	propOrder = { "application", "description", "type" })
public class Group extends GroupKey {

	protected String application;
	protected String description;
	// This is an enum rather than a string, so only values that GroupType declares can be set and
	// written.
	protected GroupType type;

	public String getApplication() {
		return application;
	}

	public void setApplication(String value) {
		this.application = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public GroupType getType() {
		return type;
	}

	public void setType(GroupType value) {
		this.type = value;
	}

}
