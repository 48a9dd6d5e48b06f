/*
 * Search-result form of a complex question. It holds everything in the key plus the sub-question
 * keys, serialized as a listOfSubQuestions element with one subQuestion element per item.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "complextype-search", namespace = "http://vendor.example/suite/restws")
public class ComplexTypeSearch extends ComplexTypeKey{

    /**
     * With nillable set, a null list is written as a nil wrapper and an empty list as an empty
     * wrapper.
     */
    @XmlElementWrapper(name = "listOfSubQuestions", nillable = true)
    @XmlElements(value = { @XmlElement(name = "subQuestion", type = SubQuestionKey.class) })
    private List<SubQuestionKey> subQuestionKeys;

    public List<SubQuestionKey> getSubQuestionKeys() {
        return subQuestionKeys;
    }

    public void setSubQuestionKeys(List<SubQuestionKey> subQuestionKeys) {
        this.subQuestionKeys = subQuestionKeys;
    }
}
