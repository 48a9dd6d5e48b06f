/*
 * Data holder carrying five string values of a classification type's scope, bound to XML in the
 * suite REST namespace. Each field is written as an element named after the field, and the getters
 * and setters only read and replace the value with no checks.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-type-scope", namespace = "http://vendor.example/suite/restws")
public class ClassificationTypeScope extends AbstractRestObject {

	/**
	 * No field here is nillable, so JAXB leaves a null value out of the XML entirely rather than
	 * writing an empty element.
	 */
	@XmlElement
	private String category;

	@XmlElement
	private String organization;

	@XmlElement
	private String volumes;

	@XmlElement
	private String rfxs;

	@XmlElement
	private String contracts;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getVolumes() {
		return volumes;
	}

	public void setVolumes(String volumes) {
		this.volumes = volumes;
	}

	public String getRfxs() {
		return rfxs;
	}

	public void setRfxs(String rfxs) {
		this.rfxs = rfxs;
	}

	public String getContracts() {
		return contracts;
	}

	public void setContracts(String contracts) {
		this.contracts = contracts;
	}


}
