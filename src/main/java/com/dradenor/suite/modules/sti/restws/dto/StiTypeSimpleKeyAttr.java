/*
 * Holds just a type's title and code for XML binding, plus a transient typeResourceId that never
 * appears in the XML.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-type-simple-key-attr", namespace = "http://vendor.example/suite/restws")
public class StiTypeSimpleKeyAttr extends EntityRestObject {

	@XmlElement(nillable = true)
	private String title;

	@XmlElement(nillable = true)
	private String slmCode;

	/**
	 * Marshalling skips this transient field and unmarshalling leaves it null, so only code that
	 * calls the setter gives it a value.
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

	public String getTypeResourceId() {
		return typeResourceId;
	}

	public void setTypeResourceId(String typeResourceId) {
		this.typeResourceId = typeResourceId;
	}
}
