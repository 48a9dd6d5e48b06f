/*
 * Holds one classification template reference on top of AbstractClaTemplateReferenceWrapper,
 * serialized as the claTemplate element.
 */
package com.dradenor.suite.modules.cla.restws.dto;

import com.dradenor.suite.modules.restws.postfunction.dto.AbstractClaTemplateReferenceWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-template-reference-wrapper" , namespace = ClaRestConstants.REST_NAMESPACE_CLA)
public class ClassificationTemplateReferenceWrapper extends AbstractClaTemplateReferenceWrapper {
	

    /**
     * nillable = false is the JAXB default, so a null reference is left out of the XML instead of
     * being written as a nil claTemplate element.
     */
    @XmlElement(name = "claTemplate", nillable = false)
    private ClassificationTemplateReference classificationTemplateReference;

	public ClassificationTemplateReference getClassificationTemplateReference() {
		return classificationTemplateReference;
	}

	public void setClassificationTemplateReference(
			ClassificationTemplateReference classificationTemplateReference) {
		this.classificationTemplateReference = classificationTemplateReference;
	}
	
	
	
	

}
