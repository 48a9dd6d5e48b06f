/*
 * Concrete wrapper that carries an AssessmentTemplateReference as its single element beside the
 * inherited links list.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This concrete DTO holds other DTO data.
 * 
 *
 */
@XmlType(name = "assessment-template-reference-wrapper", namespace = "http://dradenor.com/suite/restws")
public class AssessmentTemplateReferenceWrapper extends AbstractTemplateReferenceWrapper {

    /**
     * Written under the element name qlfTemplate; because nillable is false, a null reference
     * makes JAXB omit the element rather than write an explicit nil value.
     */
    @XmlElement(name = "qlfTemplate", nillable = false)
    private AssessmentTemplateReference assessmentTemplateReference;

    /**
     * @return the AssessmentTemplate
     */
    public AssessmentTemplateReference getAssessmentTemplateReference() {
        return assessmentTemplateReference;
    }

    /**
     * @param assessmentTemplateReference the AssessmentTemplate to set
     */
    public void setAssessmentTemplateReference(AssessmentTemplateReference assessmentTemplateReference) {
        this.assessmentTemplateReference = assessmentTemplateReference;
    }

}
