/*
 * The answer constraint that lists the allowed answers, written as possibleAnswersConstraint under
 * a criterion's expected answer format.
 */
package com.dradenor.suite.modules.data.sti.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "possibleAnswersConstraint")
public class StiSetOfPossibleAnswersDto extends StiAnswerConstraintDto {


    private List<StiPossibleAnswerDto> possibleAnswers;

    /**
     * Written as a possibleAnswers wrapper with one possibleAnswer child each; the converter sets
     * null instead of an empty list, so no wrapper appears then.
     */
    @XmlElementWrapper
    @XmlElement(name = "possibleAnswer")
    public List<StiPossibleAnswerDto> getPossibleAnswers() {
        return possibleAnswers;
    }

    public void setPossibleAnswers(final List<StiPossibleAnswerDto> possibleAnswers) {
        this.possibleAnswers = possibleAnswers;
    }

}
