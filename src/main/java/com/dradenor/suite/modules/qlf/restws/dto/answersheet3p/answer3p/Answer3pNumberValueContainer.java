/*
 * Value container for numeric answers, holding Numeric3pValue items.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer3pNumberValueContainer", namespace = "http://vendor.example/suite/restws")
public class Answer3pNumberValueContainer extends BaseAnswer3pValueContainer<Numeric3pValue> {
    /**
     * Items are written as numericValue elements under values. Without the nillable flag a null
     * item is skipped on writing, so the list read back can be shorter than the one written.
     */
    @XmlElementWrapper(name = "values")
    @XmlElement(name = "numericValue")
    private List<Numeric3pValue> values;

    @Override
    public List<Numeric3pValue> getValues() {
        return values;
    }

    @Override
    public void setValues(List<Numeric3pValue> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Answer3pNumberValueContainer{" +
                "values=" + values +
                '}';
    }
}
