/*
 * One error message reported for an answer queue entry, held as a plain string.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answerQueueError", namespace = "http://vendor.example/suite/restws")
public class AnswerQueueError extends AbstractRestObject {

    @XmlElement
    private String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
