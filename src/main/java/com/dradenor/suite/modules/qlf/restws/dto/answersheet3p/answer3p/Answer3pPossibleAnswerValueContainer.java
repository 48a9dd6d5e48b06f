/*
 * Value container holding Possible3pValue items under a values wrapper.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer3pPossibleAnswerValueContainer", namespace = "http://vendor.example/suite/restws")
public class Answer3pPossibleAnswerValueContainer extends BaseAnswer3pValueContainer<Possible3pValue> {

    /**
     * nillable writes a null item as a value element marked xsi:nil, so it is read back as a null
     * entry and the list keeps its length and order.
     */
    @XmlElementWrapper(name = "values")
    @XmlElement(name = "value", nillable = true)
    private List<Possible3pValue> values;

    @Override
    public List<Possible3pValue> getValues() {
        return values;
    }

    @Override
    public void setValues(List<Possible3pValue> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Answer3pPossibleAnswerValueContainer{" +
                "values=" + values +
                '}';
    }
}
