/*
 * Holds a numeric answer as a string, so no parsing or rounding happens here and the text passes
 * through as given.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "number-value", namespace = "http://vendor.example/suite/restws")
public class NumberValue extends AbstractRestObject{
   
    @XmlElement(nillable = true)
    String value;

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public NumberValue(String value) {
        this.value = value;
    }

    /**
     * No-argument constructor that JAXB needs for unmarshalling.
     */
    public NumberValue() {
    }
}
