/*
 * Carries a lightweight reference to an evaluation as a code and a title, added to the inherited
 * entity fields, and binds it to XML as the eva-evaluation-reference type in the suite's REST
 * namespace.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-reference", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationReference extends EntityRestObject {

	/**
	 * Both elements are nillable, so a null value is written as an explicit nil element instead of
	 * being left out.
	 */
	@XmlElement(nillable = true)
	private String slmCode;

	@XmlElement(nillable = true)
	private String title;

	public String getSlmCode() {
		return this.slmCode;
	}

	public void setSlmCode(String slmCode) {
		this.slmCode = slmCode;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
