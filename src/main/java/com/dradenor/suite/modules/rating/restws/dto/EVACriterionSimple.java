/*
 * Carries only a criterion's code and title, the reduced form that EVAEvaluationAnswerDefinition
 * points to instead of the full EVACriterion.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-criterion-simple", namespace = "http://vendor.example/suite/restws")
public class EVACriterionSimple extends EntityRestObject {

	/**
	 * Both fields are nillable, so a null code or title is written as a nil element.
	 */
	@XmlElement(nillable = true)
	private String slmCode;
	@XmlElement(nillable = true)
	private String title;
	
	public String getSlmCode() {
		return slmCode;
	}

	public void setSlmCode(String slmCode) {
		this.slmCode = slmCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
