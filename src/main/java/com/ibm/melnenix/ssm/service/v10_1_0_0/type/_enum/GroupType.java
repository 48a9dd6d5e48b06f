/*
 * Two-value JAXB enum in which the XML texts "Internal" and "External" map to INTERNAL and
 * EXTERNAL, matched case-sensitively.
 */
package com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for groupType.
 *
 */
@XmlType(name = "groupType", namespace = "http://enum.type.v10_1_0_0.service.ssm.melnenix.ibm.com")
@XmlEnum
public enum GroupType {

    @XmlEnumValue("Internal")
    INTERNAL,
    @XmlEnumValue("External")
    EXTERNAL;

}
