/*
 * Root element for a single answer-sheet response, holding either a full answer sheet or just its
 * key. It hands out the same object through its own getter and through the response-wrapper
 * interface.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;
import com.dradenor.suite.modules.restws.core.dto.IResourceResponseWrapper;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "answersheet-resource")
@XmlType(
        name = "answersheet-resource",
        namespace = "http://vendor.example/suite/restws"
)
public class AnswersheetWrapper extends AbstractRestObject implements IResourceResponseWrapper<AnswersheetKey> {

    /**
     * The element name follows the runtime class: an Answersheet is written as answersheet and a
     * plain AnswersheetKey as answersheet-key. When reading, the element name decides which class
     * is built.
     */
    @XmlElements({
            @XmlElement(name = "answersheet", type = Answersheet.class),
            @XmlElement(name = "answersheet-key", type = AnswersheetKey.class)
    })
    AnswersheetKey answersheetKey;

    public AnswersheetKey getAnswersheetKey() {
        return answersheetKey;
    }

    public void setAnswersheetKey(AnswersheetKey answersheetKey) {
        this.answersheetKey = answersheetKey;
    }

    @Override
    public AnswersheetKey getWrappedObject() {
        return answersheetKey;
    }
}
