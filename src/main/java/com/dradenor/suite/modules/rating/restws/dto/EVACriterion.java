/*
 * Describes one criterion in full: code, title, description, instruction, a criteria type kept as
 * free text, and a scope that limits it to categories and organizations.
 * EVAEvaluationCriterionInstance embeds this form, while EVACriterionSimple carries only the code
 * and title.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-criterion", namespace = "http://vendor.example/suite/restws")
public class EVACriterion extends EntityRestObject {

	@XmlElement(nillable = true)
	private String slmCode;
	@XmlElement(nillable = true)
	private String title;
	/**
	 * The scope is an EVAEvaluationCriterionScope nested inside this element; when it is null, it
	 * is written as a nil element.
	 */
	@XmlElement(nillable = true)
	private EVAEvaluationCriterionScope scope;
	@XmlElement(nillable = true)
	private String description;
	@XmlElement(nillable = true)
	private String instruction;
	/**
	 * criteriaType is a plain string, so nothing here checks it against a set of allowed values.
	 */
	@XmlElement(nillable = true)
	private String criteriaType;

	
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

	public EVAEvaluationCriterionScope getScope() {
		return scope;
	}

	public void setScope(EVAEvaluationCriterionScope scope) {
		this.scope = scope;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getCriteriaType() {
		return criteriaType;
	}

	public void setCriteriaType(String criteriaType) {
		this.criteriaType = criteriaType;
	}
}
