/*
 * Holds one answer as a single value container, whose concrete class marks the kind of answer:
 * text, number, date, possible answer, entity, attachment or complex.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answer3p", namespace = "http://vendor.example/suite/restws")
public class Answer3p extends AbstractRestObject {

    /**
     * Each of the seven element names maps to one container class. On reading, the element name
     * alone picks the class, and on writing, the object's class picks the element, with at most
     * one per answer. The field uses the raw base type, so getValues on it returns an untyped List
     * whose items must be cast to the type that matches the container.
     */
    @XmlElements({@XmlElement(name = "text", type = Answer3pTextValueContainer.class),
            @XmlElement(name = "number", type = Answer3pNumberValueContainer.class),
            @XmlElement(name = "date", type = Answer3pDateValueContainer.class),
            @XmlElement(name = "possibleAnswer", type = Answer3pPossibleAnswerValueContainer.class),
            @XmlElement(name = "entity", type = Answer3pEntityValueContainer.class),
            @XmlElement(name = "attachment", type = Answer3pAttachmentValueContainer.class),
            @XmlElement(name = "complex", type = Answer3pComplexValueContainer.class)})
    private BaseAnswer3pValueContainer answer3pValueContainer;

    public BaseAnswer3pValueContainer getAnswer3pValueContainer() {
        return answer3pValueContainer;
    }

    public void setAnswer3pValueContainer(BaseAnswer3pValueContainer answer3pValueContainer) {
        this.answer3pValueContainer = answer3pValueContainer;
    }

    @Override
    public String toString() {
        return "Answer3p{" +
                "answer3pValueContainer=" + answer3pValueContainer +
                '}';
    }
}
