/*
 * Holds a type's title, code, scorecard and list of classes for XML binding. StiType extends this
 * class and StiTypeWrapper holds it. The typeResourceId field exists only in memory.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-type-key-attr", namespace = "http://vendor.example/suite/restws")
public class StiTypeKeyAttr extends EntityRestObject {

	@XmlElement(nillable = true)
	private String title;

	@XmlElement(nillable = true)
	private String slmCode;

	@XmlElement(nillable = true)
	private StiScorecardSimple scorecard;

	/**
	 * Entries are written as class elements inside a classes wrapper. A null list gives a nil
	 * wrapper, and an empty list gives an empty one.
	 */
	@XmlElementWrapper(name = "classes", nillable = true)
	@XmlElement(name = "class")
	private List<StiClass> classes;

	/**
	 * This field is transient, so it is neither written to nor read from XML and stays null after
	 * reading unless code sets it.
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

	public List<StiClass> getClasses() {
		return classes;
	}

	public void setClasses(List<StiClass> classes) {
		this.classes = classes;
	}

	public String getTypeResourceId() {
		return typeResourceId;
	}

	public void setTypeResourceId(String typeResourceId) {
		this.typeResourceId = typeResourceId;
	}
}
