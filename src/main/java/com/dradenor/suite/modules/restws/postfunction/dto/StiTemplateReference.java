/*
 * JAXB type for an sti template reference, adding nothing to the inherited slmCode, title and
 * links fields.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "sti-template-reference", namespace = "http://dradenor.com/suite/restws")
public class StiTemplateReference extends AbstractTemplateReference {
    
    public StiTemplateReference() {
        
        super();
        
    }

}
