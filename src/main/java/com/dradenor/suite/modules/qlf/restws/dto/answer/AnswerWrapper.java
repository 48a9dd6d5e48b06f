/*
 * Wraps one answer as the root element answer-resource of a REST response. The field's element
 * name follows its runtime class: an Answer is written as answer and a bare AnswerKey as
 * answer-key. On reading, the element name selects which class to build.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answer;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response wrapper for {@link AnswerKey}
 *
 */
@XmlRootElement(name = "answer-resource")
@XmlType(name = "answer-resource", namespace = "http://vendor.example/suite/restws")
public class AnswerWrapper extends AbstractRestObject implements IResourceResponseWrapper<AnswerKey> {

    /**
     * returned {@link AnswerKey}
     */
    @XmlElements({ @XmlElement(name = "answer", type = Answer.class),
            @XmlElement(name = "answer-key", type = AnswerKey.class) })
    AnswerKey answerKey;

    public AnswerKey getAnswerKey() {
        return answerKey;
    }

    public void setAnswerKey(AnswerKey answerKey) {
        this.answerKey = answerKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AnswerKey getWrappedObject() {
        // Returns the same field as getAnswerKey, exposed through IResourceResponseWrapper for
        // generic response handling.
        return answerKey;
    }

}
