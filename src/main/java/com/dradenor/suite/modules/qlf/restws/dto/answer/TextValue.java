/*
 * JAXB-bound wrapper of one nillable text element under the type name text-value. The value
 * constructor fills it directly, while unmarshalling goes through the no-argument constructor and
 * setValue.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "text-value", namespace = "http://vendor.example/suite/restws")
public class TextValue extends AbstractRestObject {

    @XmlElement(nillable = true)
    String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public TextValue(String value) {
        this.value = value;
    }

    /**
     * The no-argument constructor is required for JAXB unmarshalling.
     */
    public TextValue() {
    }
}
