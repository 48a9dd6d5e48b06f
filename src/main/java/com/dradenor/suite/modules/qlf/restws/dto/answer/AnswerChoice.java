/*
 * Holds the text of one selected choice of a predefined answer; PossibleAnswerValue wraps it.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer-choice", namespace = "http://vendor.example/suite/restws")
public class AnswerChoice extends AbstractRestObject {

    @XmlElement(nillable = true)
    String value;

    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }

    public AnswerChoice(String value) {
        this.value = value;
    }

    /**
     * JAXB needs a no-argument constructor to create the object while unmarshalling.
     */
    public AnswerChoice() {
    }
}
