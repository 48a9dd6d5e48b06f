package com.ibm.melnenix.ssm.service.v10_1_0_0.type._enum;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for projectCreateAs.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="projectCreateAs">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Unscheduled"/>
 *     &lt;enumeration value="Template"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "projectCreateAs", namespace = "http://enum.type.v10_1_0_0.service.ssm.melnenix.ibm.com")
@XmlEnum
public enum ProjectCreateAs {

    /**
     * Each XML string is repeated in the constructor argument so that value() and fromValue() give
     * back the schema spelling, not the Java constant name.
     */
    @XmlEnumValue("Unscheduled")
    UNSCHEDULED("Unscheduled"),
    @XmlEnumValue("Template")
    TEMPLATE("Template");
    private final String value;

    ProjectCreateAs(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive. A null or unknown string matches no constant and ends
     * in IllegalArgumentException.
     */
    public static ProjectCreateAs fromValue(String v) {
        for (ProjectCreateAs c: ProjectCreateAs.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
