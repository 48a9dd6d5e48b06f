/*
 * Question answered from a fixed list of offered values, built on the multiple-answer settings.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Possible3pValue;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "possibleQuestion3p", namespace = "http://vendor.example/suite/restws")
public class PossibleQuestion3p extends MultiQuestion3p {

    /**
     * The wrapper nests the list as possibleValues/possibleValue elements; a null list writes no
     * wrapper at all. The getter returns this same list instance, so callers that change it change
     * the question.
     */
    @XmlElementWrapper(name = "possibleValues")
    @XmlElement(name = "possibleValue")
    private List<Possible3pValue> possibleValues;


    public List<Possible3pValue> getPossibleValues() {
        return possibleValues;
    }

    public void setPossibleValues(List<Possible3pValue> possibleValues) {
        this.possibleValues = possibleValues;
    }
}
