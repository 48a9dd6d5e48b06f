/*
 * Concrete wrapper that carries a ClassificationTemplateReference as its single element beside the
 * links list inherited from the abstract wrapper.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This concrete DTO holds other DTO data.
 * 
 *
 */
@XmlType(name = "classification-template-reference-wrapper", namespace = "http://dradenor.com/suite/restws")
public class ClassificationTemplateReferenceWrapper extends AbstractTemplateReferenceWrapper {

    /**
     * Written under the element name claTemplate; because nillable is false, a null reference
     * makes JAXB omit the element rather than write an explicit nil value.
     */
    @XmlElement(name = "claTemplate", nillable = false)
    private ClassificationTemplateReference classificationTemplateReference;

    /**
     * @return the ClassificationTemplate
     */
    public ClassificationTemplateReference getClassificationTemplateReference() {
        return classificationTemplateReference;
    }

    /**
     * @param classificationTemplateReference the ClassificationTemplate to set
     */
    public void setClassificationTemplateReference(ClassificationTemplateReference classificationTemplateReference) {
        this.classificationTemplateReference = classificationTemplateReference;
    }

}
