/*
 * Gives the inherited data scope its own XML type name for open tasks and adds no fields.
 */
package com.dradenor.suite.modules.restws.opentask.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractDataScope;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "opentask-scope", namespace = "http://vendor.example/suite/restws")
public class OpenTaskScope extends AbstractDataScope {

    
    public OpenTaskScope() {
    }
    
}
