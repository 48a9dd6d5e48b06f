/*
 * Concrete wrapper that carries a RiskTemplateReference as its single element beside the inherited
 * links list.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This concrete DTO holds other DTO data.
 * 
 *
 */
@XmlType(name = "risk-template-reference-wrapper", namespace = "http://dradenor.com/suite/restws")
public class RiskTemplateReferenceWrapper extends AbstractTemplateReferenceWrapper {

    /**
     * Written under the element name riskTemplate; because nillable is false, a null reference
     * makes JAXB omit the element rather than write a nil.
     */
    @XmlElement(name = "riskTemplate", nillable = false)
    private RiskTemplateReference riskTemplateReference;

    /**
     * @return the RiskTemplate
     */
    public RiskTemplateReference getRiskTemplateReference() {
        return riskTemplateReference;
    }

    /**
     * @param riskTemplateReference the RiskTemplate to set
     */
    public void setRiskTemplateReference(RiskTemplateReference riskTemplateReference) {
        this.riskTemplateReference = riskTemplateReference;
    }

}
