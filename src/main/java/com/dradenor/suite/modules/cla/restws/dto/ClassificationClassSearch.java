/*
 * Search-result form of a classification class: the ClassificationClassKey fields plus a
 * typeResourceId that XmlTransient keeps out of the XML, so only Java code uses it.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-class-search" , namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationClassSearch extends ClassificationClassKey{

	@XmlTransient
    private String typeResourceId;

	public String getTypeResourceId() {
		return typeResourceId;
	}

	public void setTypeResourceId(String typeResourceId) {
		this.typeResourceId = typeResourceId;
	}
	
	

}
