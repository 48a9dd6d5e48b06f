/*
 * Holds one condition of a template post function as three text values: scoreFrom, completeResults
 * and value. EVAEvaluationTemplatePostFunction keeps a list of these, and nothing here parses or
 * compares them.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-template-condition", namespace = "http://vendor.example/suite/restws")
public class EVAEvaluationTemplateCondition extends AbstractRestObject {

	/**
	 * All three fields are strings, so numeric comparisons and the meaning of each value are left
	 * to the code that evaluates the condition.
	 */
	@XmlElement(nillable = true)
	private String scoreFrom;

	@XmlElement(nillable = true)
	private String completeResults;

	@XmlElement(nillable = true)
	private String value;

	public String getScoreFrom() {
		return this.scoreFrom;
	}

	public void setScoreFrom(String scoreFrom) {
		this.scoreFrom = scoreFrom;
	}

	public String getCompleteResults() {
		return this.completeResults;
	}

	public void setCompleteResults(String completeResults) {
		this.completeResults = completeResults;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

}
