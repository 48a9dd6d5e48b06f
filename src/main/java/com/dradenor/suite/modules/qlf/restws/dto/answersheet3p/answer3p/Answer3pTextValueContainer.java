/*
 * Value container for text answers, holding Text3pValue items.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer3pTextValueContainer", namespace = "http://vendor.example/suite/restws")
public class Answer3pTextValueContainer extends BaseAnswer3pValueContainer<Text3pValue> {

    /**
     * Unlike the other containers, the wrapper here is textValues rather than values. nillable
     * writes a null item as a nil textValue element, so it comes back as null on reading.
     */
    @XmlElementWrapper(name = "textValues")
    @XmlElement(name = "textValue", nillable = true)
    private List<Text3pValue> values;

    @Override
    public List<Text3pValue> getValues() {
        return values;
    }

    @Override
    public void setValues(List<Text3pValue> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Answer3pTextValueContainer{" +
                "values=" + values +
                '}';
    }
}
