package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This concrete DTO holds other DTO data.
 * 
 *
 */
@XmlType(name = "sti-template-reference-wrapper", namespace = "http://dradenor.com/suite/restws")
public class StiTemplateReferenceWrapper extends AbstractTemplateReferenceWrapper {

    /**
     * Clients see the element "stiTemplate"; renaming it changes the XML contract for sti
     * wrappers.
     */
    @XmlElement(name = "stiTemplate", nillable = false)
    private StiTemplateReference stiTemplateReference;

    /**
     * @return the StiTemplate
     */
    public StiTemplateReference getStiTemplateReference() {
        return stiTemplateReference;
    }

    /**
     * @param stiTemplateReference the StiTemplate to set
     */
    public void setStiTemplateReference(StiTemplateReference stiTemplateReference) {
        this.stiTemplateReference = stiTemplateReference;
    }

}
