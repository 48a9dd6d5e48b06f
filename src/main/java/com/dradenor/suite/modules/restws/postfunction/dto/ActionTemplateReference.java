/*
 * JAXB type for an action template reference, adding nothing to the inherited slmCode, title and
 * links fields.
 */
package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "action-template-reference", namespace = "http://dradenor.com/suite/restws")
public class ActionTemplateReference extends AbstractTemplateReference {
    
    public ActionTemplateReference() {
        
        super();
        
    }

}
