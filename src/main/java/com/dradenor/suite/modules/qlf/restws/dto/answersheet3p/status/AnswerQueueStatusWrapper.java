/*
 * Root XML element answerQueueStatus-resource that wraps a single AnswerQueueStatus, so it can be
 * returned as a complete document.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "answerQueueStatus-resource")
@XmlType(name = "answerQueueStatus-resource", namespace = "http://vendor.example/suite/restws")
public class AnswerQueueStatusWrapper extends AbstractRestObject {

    @XmlElements(
            {@XmlElement(name = "answerQueueStatus", type = AnswerQueueStatus.class)}
    )
    private AnswerQueueStatus answerQueueStatus;

    /**
     * No-arg constructor that JAXB needs to unmarshal; the status stays null until set.
     */
    public AnswerQueueStatusWrapper() {

    }

    /**
     * Stores the given status as is, null included, with no copy.
     */
    public AnswerQueueStatusWrapper(AnswerQueueStatus answerQueueStatus) {
        this.answerQueueStatus = answerQueueStatus;
    }

    public AnswerQueueStatus getAnswerQueueStatus() {
        return answerQueueStatus;
    }

    public void setAnswerQueueStatus(AnswerQueueStatus answerQueueStatus) {
        this.answerQueueStatus = answerQueueStatus;
    }
}
