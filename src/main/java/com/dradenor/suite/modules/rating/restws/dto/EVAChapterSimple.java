/*
 * Holds the reduced form of a chapter, with only its code and title, as
 * EVAEvaluationAnswerDefinition refers to it; EVAChapterResult adds the scoring fields.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-chapter-simple", namespace = "http://vendor.example/suite/restws")
public class EVAChapterSimple extends EntityRestObject {

	/**
	 * A null code or title is written as a nil element, not omitted.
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
