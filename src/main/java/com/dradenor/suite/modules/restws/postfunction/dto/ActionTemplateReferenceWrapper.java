/*
 * Concrete wrapper that carries an ActionTemplateReference as its single element beside the
 * inherited links.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This concrete DTO holds other DTO data.
 * 
 *
 */
@XmlType(name = "action-template-reference-wrapper", namespace = "http://dradenor.com/suite/restws")
public class ActionTemplateReferenceWrapper extends AbstractTemplateReferenceWrapper {

    /**
     * Written under the element name devActionTemplate; because nillable is false, JAXB leaves the
     * element out when the field is null instead of writing an explicit nil.
     */
    @XmlElement(name = "devActionTemplate", nillable = false)
    private ActionTemplateReference actionTemplateReference;

    /**
     * @return the ActionTemplate
     */
    public ActionTemplateReference getActionTemplateReference() {
        return actionTemplateReference;
    }

    /**
     * @param actionTemplateReference the ActionTemplate to set
     */
    public void setActionTemplateReference(ActionTemplateReference actionTemplateReference) {
        this.actionTemplateReference = actionTemplateReference;
    }

}
