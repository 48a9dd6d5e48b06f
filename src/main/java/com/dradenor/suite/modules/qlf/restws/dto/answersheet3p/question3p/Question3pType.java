/*
 * Question kinds sent on the wire, stored in BaseQuestion3p.type. Each @XmlEnumValue string equals
 * the constant name.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The schema type name is answer3pType, not the enum's class name, so schemas and clients see that
 * name.
 */
@XmlEnum()
@XmlType(name = "answer3pType", namespace = "http://vendor.example/suite/restws")
public enum Question3pType {

    @XmlEnumValue("TEXT") TEXT,
    @XmlEnumValue("NUMBER") NUMBER,
    @XmlEnumValue("DATE") DATE,
    @XmlEnumValue("SET_OF_POSSIBLE_VALUES") SET_OF_POSSIBLE_VALUES,
    @XmlEnumValue("ENTITY") ENTITY,
    @XmlEnumValue("ATTACHMENT") ATTACHMENT,
    @XmlEnumValue("COMPLEX") COMPLEX
}
