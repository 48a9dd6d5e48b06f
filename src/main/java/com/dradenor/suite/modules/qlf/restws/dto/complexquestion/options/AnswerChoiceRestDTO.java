/*
 * One choice of a sub question, carrying its position and title as two nillable strings; the title
 * is held in the field named value.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One choice of a possible-answer sub question: its position and title, both as strings.
 */
@XmlType(name = "answer-choice-subquestion", namespace = "http://vendor.example/suite/restws")
public class AnswerChoiceRestDTO extends AbstractRestObject {

    /**
     * Position is text, so it is neither parsed nor range-checked here; comparing it as a string
     * would put "10" before "2".
     */
    @XmlElement(nillable = true)
    String position;

    @XmlElement(nillable = true)
    String value;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
