/*
 * Carries one risk template reference in the suite REST XML contract and exposes it as a settable
 * bean property.
 */
package com.dradenor.suite.modules.ris.restws.dto;

import com.dradenor.suite.modules.restws.postfunction.dto.AbstractRiskTemplateReferenceWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "risk-template-reference-wrapper", namespace = "http://suite-vendor.example/suite/restws")
public class RiskTemplateReferenceWrapper extends AbstractRiskTemplateReferenceWrapper {

    /**
     * Bound to the element riskTemplate. Because nillable is false, JAXB leaves the element out
     * for a null value instead of writing xsi:nil.
     */
    @XmlElement(name = "riskTemplate", nillable = false)
    private RiskTemplateReference riskTemplateReference;

    public RiskTemplateReference getRiskTemplateReference() {
        return riskTemplateReference;
    }

    public void setRiskTemplateReference(RiskTemplateReference riskTemplateReference) {
        this.riskTemplateReference = riskTemplateReference;
    }
}
