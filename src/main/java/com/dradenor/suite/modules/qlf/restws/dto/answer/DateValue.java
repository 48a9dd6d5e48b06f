/*
 * Holds a date answer as a string; no parsing or format check happens here, so the text passes
 * through as given.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "date-value", namespace = "http://vendor.example/suite/restws")
public class DateValue extends AbstractRestObject {

    @XmlElement(nillable = true)
    String value;

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public DateValue(String value) {
        this.value = value;
    }

    /**
     * No-argument constructor that JAXB needs for unmarshalling.
     */
    public DateValue() {
    }
}
