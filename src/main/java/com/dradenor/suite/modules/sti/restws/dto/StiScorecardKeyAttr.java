/*
 * Scorecard key attributes, title and slmCode, on top of EntityRestObject; StiTemplate uses this
 * type for its scorecard and StiScorecardSearch extends it.
 */
package com.dradenor.suite.modules.sti.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-scorecard-key-attr", namespace = StiRestConstants.REST_NAMESPACE_STI)
public class StiScorecardKeyAttr extends EntityRestObject {

	/**
	 * Both fields are nillable, so null values are written as xsi:nil elements rather than left
	 * out.
	 */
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
