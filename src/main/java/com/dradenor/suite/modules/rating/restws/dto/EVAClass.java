/*
 * Maps EVAClassKeyAttribute's data under the eva-class XML type name and adds no fields of its
 * own.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-class", namespace = "http://vendor.example/suite/restws")
public class EVAClass extends EVAClassKeyAttribute {
    
}
