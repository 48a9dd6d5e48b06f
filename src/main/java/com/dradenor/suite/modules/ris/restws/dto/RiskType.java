/*
 * Describes a risk type by an slmCode and a title on top of the common entity fields. Both values
 * are nillable strings with plain accessors, in the same shape as RiskTemplate.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType( name = "risk-type", namespace = RisRestConstants.REST_NAMESPACE_RIS )
public class RiskType extends EntityRestObject {
	@XmlElement(nillable=true)
	private String slmCode;
	@XmlElement(nillable=true)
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
