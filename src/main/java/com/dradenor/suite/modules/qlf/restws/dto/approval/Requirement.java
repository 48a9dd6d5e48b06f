/*
 * Extends RequirementKey with the status definitions and supplier scope of a requirement, and
 * RequirementWrapper writes it under the element name requirement.
 */
package com.dradenor.suite.modules.qlf.restws.dto.approval;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "requirement", namespace = "http://vendor.example/suite/restws")
public class Requirement extends RequirementKey {

	/**
	 * Statuses sit inside a statuses element with one statusDefinition element each, and a null
	 * list gives a nil statuses element.
	 */
	@XmlElementWrapper(name="statuses", nillable = true)
    @XmlElement(name="statusDefinition")
	private List<RequirementStatus> statuses;
	
	@XmlElement(nillable = true)
	private RequirementScope scope;

	public List<RequirementStatus> getStatuses() {
		return statuses;
	}

	public void setStatuses(List<RequirementStatus> statuses) {
		this.statuses = statuses;
	}

	public RequirementScope getScope() {
		return scope;
	}

	public void setScope(RequirementScope scope) {
		this.scope = scope;
	}
	
}
