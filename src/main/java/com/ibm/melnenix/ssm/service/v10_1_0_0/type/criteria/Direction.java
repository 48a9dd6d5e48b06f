package com.ibm.melnenix.ssm.service.v10_1_0_0.type.criteria;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for direction.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="direction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ASCENDING"/>
 *     &lt;enumeration value="DESCENDING"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "direction")
@XmlEnum
public enum Direction {

    /**
     * There are no XmlEnumValue annotations, so the XML form is exactly the constant name.
     */
    ASCENDING,
    DESCENDING;

    public String value() {
        return name();
    }

    /**
     * valueOf needs the exact upper-case name. An unknown name throws IllegalArgumentException and
     * null throws NullPointerException.
     */
    public static Direction fromValue(String v) {
        return valueOf(v);
    }

}
