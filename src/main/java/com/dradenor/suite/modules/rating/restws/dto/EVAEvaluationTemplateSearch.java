/*
 * Describes one evaluation template row in a search result with code, title, type key, scorecard
 * key, description and active flag. It extends EntityRestObject directly rather than
 * EVAEvaluationTemplateKey, so it declares its own code and title fields, and it leaves out the
 * scope, steps, participants and post functions of the full template.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-template-search", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplateSearch extends EntityRestObject {

	@XmlElement(nillable = true)
	private String slmCode;

	@XmlElement(nillable = true)
	private String title;

	/**
	 * Type and scorecard are held as keys, so a search row carries only their identifying
	 * attributes.
	 */
	@XmlElement(nillable = true)
	private EVATypeBaseKey type;

	@XmlElement(nillable = true)
	private EVAScorecardKey scorecard;

	@XmlElement(nillable = true)
	private String description;

	/**
	 * The active flag is a string, as in EVAEvaluationTemplate, and is passed through without
	 * conversion.
	 */
	@XmlElement(nillable = true)
	private String active;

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

	public EVATypeBaseKey getType() {
		return this.type;
	}

	public void setType(EVATypeBaseKey type) {
		this.type = type;
	}

	public EVAScorecardKey getScorecard() {
		return this.scorecard;
	}

	public void setScorecard(EVAScorecardKey scorecard) {
		this.scorecard = scorecard;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActive() {
		return this.active;
	}

	public void setActive(String active) {
		this.active = active;
	}

}
