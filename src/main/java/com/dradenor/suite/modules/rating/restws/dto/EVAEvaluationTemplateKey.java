/*
 * Identifies an evaluation template by code and title, added to the inherited entity fields.
 * EVAEvaluationTemplate extends this class, so the full template reuses these two fields.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-template-key", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplateKey extends EntityRestObject {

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
