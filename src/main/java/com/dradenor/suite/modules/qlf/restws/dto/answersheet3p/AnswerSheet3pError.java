/*
 * Wraps a single error message for answer sheet responses, marshalled under the type name
 * AnswerSheet3pError; toString prints the message in quotes for logging.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One error message of an answer sheet failure.
 */
@XmlType(name = "AnswerSheet3pError", namespace = "http://vendor.example/suite/restws")
public class AnswerSheet3pError extends AbstractRestObject {

    /**
     * Not nillable, so a null message is left out of the output rather than written as a nil
     * element.
     */
    @XmlElement
    private String message;

    public AnswerSheet3pError() {
    }

    public AnswerSheet3pError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AnswerSheet3pError{" +
                "message='" + message + '\'' +
                '}';
    }
}
