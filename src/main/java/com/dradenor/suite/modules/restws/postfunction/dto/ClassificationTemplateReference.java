/*
 * JAXB type for a classification template reference, adding nothing to the inherited slmCode,
 * title and links fields.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-template-reference", namespace = "http://dradenor.com/suite/restws")
public class ClassificationTemplateReference extends AbstractTemplateReference {
    
    public ClassificationTemplateReference() {
        
        super();
        
    }

}
