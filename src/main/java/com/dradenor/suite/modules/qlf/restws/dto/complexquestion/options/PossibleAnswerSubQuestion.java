/*
 * Settings for a multiple-choice sub-question, carried in the possibleAnswer slot of
 * QuestionOption. They hold required and multiple-answer flags, answer-count bounds and the list
 * of offered choices. The choices are written inside an answerChoices wrapper with one
 * answerChoice element per AnswerChoiceRestDTO.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "possible-answer-subquestion", namespace = "http://vendor.example/suite/restws")
public class PossibleAnswerSubQuestion extends AbstractRestObject {

    /**
     * The boxed flags are null until set, because the false default is declared to the XML binding
     * only.
     */
    @XmlElement(nillable = true, defaultValue = "false")
    Boolean mandatory;
    @XmlElement(nillable = true, defaultValue = "false")
    Boolean allowMultipleAnswers;
    /**
     * Counts are unparsed text, and nothing compares them with the size of answerChoices.
     */
    @XmlElement(nillable = true)
    String maxNumberOfAnswers;
    @XmlElement(nillable = true)
    String minNumberOfAnswers;

    /**
     * A null list is written as a nil answerChoices element and an empty list as an empty wrapper,
     * so receivers can tell the two apart.
     */
    @XmlElementWrapper(name = "answerChoices", nillable = true)
    @XmlElements(value = { @XmlElement(name = "answerChoice", type = AnswerChoiceRestDTO.class) })
    private List<AnswerChoiceRestDTO> answerChoices;

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Boolean getAllowMultipleAnswers() {
        return allowMultipleAnswers;
    }

    public void setAllowMultipleAnswers(Boolean allowMultipleAnswers) {
        this.allowMultipleAnswers = allowMultipleAnswers;
    }

    public String getMaxNumberOfAnswers() {
        return maxNumberOfAnswers;
    }

    public void setMaxNumberOfAnswers(String maxNumberOfAnswers) {
        this.maxNumberOfAnswers = maxNumberOfAnswers;
    }

    public String getMinNumberOfAnswers() {
        return minNumberOfAnswers;
    }

    public void setMinNumberOfAnswers(String minNumberOfAnswers) {
        this.minNumberOfAnswers = minNumberOfAnswers;
    }

    public List<AnswerChoiceRestDTO> getAnswerChoices() {
        return answerChoices;
    }

    public void setAnswerChoices(List<AnswerChoiceRestDTO> answerChoices) {
        this.answerChoices = answerChoices;
    }
}
