package com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for requestSaveAs.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="requestSaveAs">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Submitted"/>
 *     &lt;enumeration value="Draft"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "requestSaveAs", namespace = "http://enum.type.v10_1_0_0.service.ssm.melnenix.ibm.com")
@XmlEnum
public enum RequestSaveAs {

    /**
     * The annotation fixes the XML form, and the constructor argument keeps value() and
     * fromValue() on the same spelling.
     */
    @XmlEnumValue("Submitted")
    SUBMITTED("Submitted"),
    @XmlEnumValue("Draft")
    DRAFT("Draft");
    private final String value;

    RequestSaveAs(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive exact match. Null or any other string ends in IllegalArgumentException
     * carrying that input.
     */
    public static RequestSaveAs fromValue(String v) {
        for (RequestSaveAs c: RequestSaveAs.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
