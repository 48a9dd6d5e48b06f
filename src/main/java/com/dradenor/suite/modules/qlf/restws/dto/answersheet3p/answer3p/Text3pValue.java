/*
 * Positioned text answer value holding one nillable string; the position lives in
 * PositionAware3pValue and toString reads it through getPosition.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A text answer value.
 */
@XmlType(name = "text3pValue", namespace = "http://vendor.example/suite/restws")
public class Text3pValue extends PositionAware3pValue {

    /**
     * A null value is marshalled as a nil element, not as an empty string.
     */
    @XmlElement(nillable = true)
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Text3pValue{" +
                "value='" + value + '\'' +
                ", position=" + getPosition() +
                '}';
    }
}
