/*
 * Carries the fields a template search result returns: code, title, description, a type, a
 * scorecard and the active and autoStart values. All fields are nillable, so empty ones still
 * appear as nil elements.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-template-search", namespace = "http://vendor.example/suite/restws")
public class StiTemplateSearch extends EntityRestObject {

	@XmlElement(nillable = true)
	private String slmCode;

	@XmlElement(nillable = true)
	private String title;

	@XmlElement(nillable = true)
	private StiTypeSimple type;

	@XmlElement(nillable = true)
	private StiScorecardKeyAttr scorecard;

	@XmlElement(nillable = true)
	private String description;

	/**
	 * This is held as a String, not a boolean, so any text, including null, passes through as sent
	 * without parsing. autoStart below works the same way.
	 */
	@XmlElement(nillable = true)
	private String active;

	@XmlElement(nillable = true)
	private String autoStart;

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

	public StiTypeSimple getType() {
		return type;
	}

	public void setType(StiTypeSimple type) {
		this.type = type;
	}

	public StiScorecardKeyAttr getScorecard() {
		return scorecard;
	}

	public void setScorecard(StiScorecardKeyAttr scorecard) {
		this.scorecard = scorecard;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getAutoStart() {
		return autoStart;
	}

	public void setAutoStart(String autoStart) {
		this.autoStart = autoStart;
	}
}
