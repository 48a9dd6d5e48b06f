package com.dradenor.suite.modules.rating.restws.dto;

import javax.xml.bind.annotation.XmlType;

/**
 * Key attributes of an evaluation class.
 */
@XmlType(name = "eva-class-key-attribute", namespace = "http://vendor.example/suite/restws")
public class EVAClassKeyAttribute extends EVAClassKey {
}
