/*
 * Holds the title and code of a template for XML binding and is the base of StiTemplateSimple.
 * Both fields are nillable, so a null value appears as a nil element.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-template-simple-key-attr", namespace = "http://vendor.example/suite/restws")
public class StiTemplateSimpleKeyAttr extends EntityRestObject {

	@XmlElement(nillable = true)
	private String title;

	@XmlElement(nillable = true)
	private String slmCode;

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
}
