/*
 * Holds the same title, code, scorecard and transient id as StiTypeKeyAttr, but its classes list
 * holds StiClassSimple rather than StiClass entries. It does not extend StiTypeKeyAttr, so a
 * change to one class does not carry over to the other.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-type-search-key-attr", namespace = "http://vendor.example/suite/restws")
public class StiTypeSearchKeyAttr extends EntityRestObject {

	@XmlElement(nillable = true)
	private String title;

	@XmlElement(nillable = true)
	private String slmCode;

	@XmlElement(nillable = true)
	private StiScorecardSimple scorecard;

	/**
	 * The list is written as class elements inside a classes wrapper, which is nil when the list
	 * is null.
	 */
	@XmlElementWrapper(name = "classes", nillable = true)
	@XmlElement(name = "class")
	private List<StiClassSimple> classes;

	/**
	 * This field is transient: it is excluded from XML in both directions and stays null after
	 * reading unless set in code.
	 */
	@XmlTransient
	private String typeResourceId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSlmCode() {
		return slmCode;
	}

	public void setSlmCode(String slmCode) {
		this.slmCode = slmCode;
	}

	public StiScorecardSimple getScorecard() {
		return scorecard;
	}

	public void setScorecard(StiScorecardSimple scorecard) {
		this.scorecard = scorecard;
	}

	public List<StiClassSimple> getClasses() {
		return classes;
	}

	public void setClasses(List<StiClassSimple> classes) {
		this.classes = classes;
	}

	public String getTypeResourceId() {
		return typeResourceId;
	}

	public void setTypeResourceId(String typeResourceId) {
		this.typeResourceId = typeResourceId;
	}
}
