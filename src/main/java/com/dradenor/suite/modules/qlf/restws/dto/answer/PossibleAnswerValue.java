/*
 * Holds an answer chosen from predefined options by wrapping one AnswerChoice, bound to the
 * element answerChoice.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "possible-answer-value", namespace = "http://vendor.example/suite/restws")
public class PossibleAnswerValue extends AbstractRestObject {

    /**
     * Nillable, so a missing choice is written as an explicit nil element rather than left out.
     */
    @XmlElement(name = "answerChoice", nillable = true)
    AnswerChoice answerChoice;

    public AnswerChoice getAnswerChoice() {
        return answerChoice;
    }

    public void setAnswerChoice(AnswerChoice answerChoice) {
        this.answerChoice = answerChoice;
    }

    public PossibleAnswerValue(AnswerChoice answerChoice) {
        this.answerChoice = answerChoice;
    }

    public PossibleAnswerValue() {
    }
}
