/*
 * JAXB type for a risk template reference, adding nothing to the inherited slmCode, title and
 * links fields.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "risk-template-reference", namespace = "http://dradenor.com/suite/restws")
public class RiskTemplateReference extends AbstractTemplateReference {
    
    public RiskTemplateReference() {
        
        super();
        
    }

}
