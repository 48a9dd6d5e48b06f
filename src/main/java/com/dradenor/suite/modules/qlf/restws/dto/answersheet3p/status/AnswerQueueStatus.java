/*
 * Status of one answer queue entry: its processing state, the related inquiry's state and any
 * errors collected, all sent together.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answerQueueStatus", namespace = "http://vendor.example/suite/restws")
public class AnswerQueueStatus extends EntityRestObject {

    /**
     * The queue's own progress, a separate enum from inquiryState even where names overlap, such
     * as CREATED and PENDING.
     */
    @XmlElement
    private AnswerQueueProcessingStatus processingStatus;

    @XmlElement
    private QlfInquiryStatus3p inquiryState;

    /**
     * Written as an errors element holding one error element per entry; a null list omits the
     * errors wrapper entirely.
     */
    @XmlElementWrapper(name = "errors")
    @XmlElement(name = "error")
    private List<AnswerQueueError> answerQueueErrors;

    public AnswerQueueProcessingStatus getProcessingStatus() {
        return processingStatus;
    }

    public void setProcessingStatus(AnswerQueueProcessingStatus processingStatus) {
        this.processingStatus = processingStatus;
    }

    public QlfInquiryStatus3p getInquiryState() {
        return inquiryState;
    }

    public void setInquiryState(QlfInquiryStatus3p inquiryState) {
        this.inquiryState = inquiryState;
    }

    public List<AnswerQueueError> getAnswerQueueErrors() {
        return answerQueueErrors;
    }

    public void setAnswerQueueErrors(List<AnswerQueueError> answerQueueErrors) {
        this.answerQueueErrors = answerQueueErrors;
    }
}
