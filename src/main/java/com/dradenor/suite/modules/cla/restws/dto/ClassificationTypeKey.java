/*
 * Key form of a classification type, holding slmCode and title on top of EntityRestObject;
 * ClassificationType extends it.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-type-key" , namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationTypeKey extends EntityRestObject {

    @XmlElement(nillable = true)
    private String slmCode;

    @XmlElement(nillable = true)
    private String title;

	/**
	 * XmlTransient keeps this out of the XML in both directions, so only Java code sets it;
	 * ClassificationClass and ClassificationClassSearch hold a field of the same name.
	 */
	@XmlTransient
    private String typeResourceId;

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

	public String getTypeResourceId() {
		return typeResourceId;
	}

	public void setTypeResourceId(String typeResourceId) {
		this.typeResourceId = typeResourceId;
	}
    
    

}
