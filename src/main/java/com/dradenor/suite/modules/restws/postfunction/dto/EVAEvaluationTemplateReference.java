/*
 * JAXB type for an evaluation template reference, adding nothing to the inherited slmCode, title
 * and links fields.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-evaluation-template-reference", namespace = "http://dradenor.com/suite/restws")
public class EVAEvaluationTemplateReference extends AbstractTemplateReference {
    
    public EVAEvaluationTemplateReference() {
        
        super();
        
    }

}
