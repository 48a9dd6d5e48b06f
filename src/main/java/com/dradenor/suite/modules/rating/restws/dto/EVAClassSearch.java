/*
 * Maps EVAClassKey's data under the eva-class-search XML type name and adds no fields;
 * EVAClassSearchList holds these.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "eva-class-search", namespace = "http://vendor.example/suite/restws")
public class EVAClassSearch extends EVAClassKey {
    
}
