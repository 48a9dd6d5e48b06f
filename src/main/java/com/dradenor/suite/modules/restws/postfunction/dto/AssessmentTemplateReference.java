/*
 * JAXB type for an assessment template reference, adding nothing to the inherited slmCode, title
 * and links fields.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "assessment-template-reference", namespace = "http://dradenor.com/suite/restws")
public class AssessmentTemplateReference extends AbstractTemplateReference {
    
    public AssessmentTemplateReference() {
        
        super();
        
    }

}
