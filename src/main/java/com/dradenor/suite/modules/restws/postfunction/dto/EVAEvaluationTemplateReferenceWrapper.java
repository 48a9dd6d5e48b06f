/*
 * Concrete wrapper for an evaluation template. Besides the inherited links it carries an
 * EVAEvaluationTemplateReference and a followupType string, making it the only wrapper in this
 * group with a second element.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This concrete DTO holds other DTO data.
 * 
 *
 */
@XmlType(name = "eva-evaluation-template-reference-wrapper", namespace = "http://dradenor.com/suite/restws")
public class EVAEvaluationTemplateReferenceWrapper extends AbstractTemplateReferenceWrapper {

    /**
     * Element name evaluationTemplate; a null value is left out of the output because nillable is
     * false.
     */
    @XmlElement(name = "evaluationTemplate", nillable = false)
    private EVAEvaluationTemplateReference evaluationTemplateReference;
    
    /**
     * Kept as a plain string, so no set of allowed values is checked here; a null value is
     * likewise left out of the output.
     */
    @XmlElement(name = "followupType", nillable = false)
    private String followupType;

    /**
     * @return the EVAEvaluationTemplate
     */
    public EVAEvaluationTemplateReference getEvaluationTemplateReference() {
        return evaluationTemplateReference;
    }

    /**
     * @param evaluationTemplateReference the EVAEvaluationTemplate to set
     */
    public void setEvaluationTemplateReference(EVAEvaluationTemplateReference evaluationTemplateReference) {
        this.evaluationTemplateReference = evaluationTemplateReference;
    }

    /**
     * @return the followupType
     */
    public String getFollowupType() {
        return followupType;
    }

    /**
     * @param followupType the followupType to set
     */
    public void setFollowupType(String followupType) {
        this.followupType = followupType;
    }
}
