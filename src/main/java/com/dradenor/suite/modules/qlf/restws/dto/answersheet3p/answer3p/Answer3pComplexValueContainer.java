/*
 * Value container for complex answers, holding ComplexSubAnswer3pContainer items that are written
 * as value elements under values.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.complex.ComplexSubAnswer3pContainer;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer3pComplexValueContainer", namespace = "http://vendor.example/suite/restws")
public class Answer3pComplexValueContainer extends BaseAnswer3pValueContainer<ComplexSubAnswer3pContainer> {

    /**
     * Unlike the attachment, text and possible-answer containers, this element is not nillable. A
     * null entry is therefore left out of the XML, and the list read back can be shorter than the
     * one written.
     */
    @XmlElementWrapper(name = "values")
    @XmlElement(name = "value")
    private List<ComplexSubAnswer3pContainer> values;

    @Override
    public List<ComplexSubAnswer3pContainer> getValues() {
        return values;
    }

    @Override
    public void setValues(List<ComplexSubAnswer3pContainer> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Answer3pComplexValueContainer{" +
                "values=" + values +
                '}';
    }
}
