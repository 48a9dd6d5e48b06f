/*
 * Value container for date answers, binding the generic BaseAnswer3pValueContainer to String so
 * dates travel as already formatted text.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Date answer values as text in the date format of the question.
 */
@XmlType(name = "answer3pDateValueContainer", namespace = "http://vendor.example/suite/restws")
public class Answer3pDateValueContainer extends BaseAnswer3pValueContainer<String> {

    /**
     * Marshalled as a values wrapper holding one dateValue child per entry; a list of two strings
     * gives two children, and a null list writes no wrapper at all.
     */
    @XmlElementWrapper(name = "values")
    @XmlElement(name = "dateValue")
    private List<String> values;

    @Override
    public List<String> getValues() {
        return values;
    }

    @Override
    public void setValues(List<String> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Answer3pDateValueContainer{" +
                "values=" + values +
                '}';
    }
}
