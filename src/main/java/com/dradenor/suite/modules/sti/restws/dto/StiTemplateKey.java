/*
 * Holds a template's code and title for XML binding. StiTemplateWrapper holds this type and writes
 * it as sti-template-key when the object is not a StiTemplate.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-template-key", namespace = "http://vendor.example/suite/restws")
public class StiTemplateKey extends EntityRestObject {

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
