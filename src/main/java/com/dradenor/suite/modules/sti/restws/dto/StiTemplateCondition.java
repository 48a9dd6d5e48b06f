/*
 * Template condition holding scoreFrom, completeResults and value as strings, each nillable, so a
 * null value appears as xsi:nil.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-template-condition", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiTemplateCondition extends AbstractRestObject {
	
	/**
	 * Values stay raw strings; scoreFrom is not parsed as a number and its range is not checked
	 * here.
	 */
	@XmlElement(nillable = true)
	private String scoreFrom;
	@XmlElement(nillable = true)
	private String completeResults;
	@XmlElement(nillable = true)
	private String value;
	
	/**
	 * JAXB builds instances through this public no-argument constructor before setting the fields
	 * from XML.
	 */
	public StiTemplateCondition(){
		
	}

	public String getScoreFrom() {
		return scoreFrom;
	}

	public void setScoreFrom(String scoreFrom) {
		this.scoreFrom = scoreFrom;
	}

	public String getCompleteResults() {
		return completeResults;
	}

	public void setCompleteResults(String completeResults) {
		this.completeResults = completeResults;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
