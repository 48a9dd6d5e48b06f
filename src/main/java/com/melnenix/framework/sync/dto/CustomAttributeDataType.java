package com.melnenix.framework.sync.dto;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CustomAttributeDataType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CustomAttributeDataType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="TEXT"/>
 *     &lt;enumeration value="INT"/>
 *     &lt;enumeration value="LONG"/>
 *     &lt;enumeration value="BIGDECIMAL"/>
 *     &lt;enumeration value="DATE"/>
 *     &lt;enumeration value="BOOLEAN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "CustomAttributeDataType")
@XmlEnum
public enum CustomAttributeDataType {

    TEXT,
    INT,
    LONG,
    BIGDECIMAL,
    DATE,
    BOOLEAN;

    /**
     * The XML value is the constant name itself, so renaming a constant changes what is written
     * and read.
     */
    public String value() {
        return name();
    }

    public static CustomAttributeDataType fromValue(String v) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null, and the match is case sensitive.
        return valueOf(v);
    }

}
