/*
 * Processing states of an answer queue entry as written in XML. Each constant stores a string
 * equal to both its name and its @XmlEnumValue, and value() returns that string.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlEnum()
@XmlType(name = "answerQueueProcessingStatus", namespace = "http://vendor.example/suite/restws")
public enum AnswerQueueProcessingStatus {

    @XmlEnumValue("CREATED") CREATED("CREATED"),
    @XmlEnumValue("PROCESSING") PROCESSING("PROCESSING"),
    @XmlEnumValue("RECEIVED") RECEIVED("RECEIVED"),
    @XmlEnumValue("APPLYING") APPLYING("APPLYING"),
    @XmlEnumValue("APPLIED") APPLIED("APPLIED"),
    @XmlEnumValue("ERROR_OCCURRED") ERROR_OCCURRED("ERROR_OCCURRED"),
    @XmlEnumValue("FAILED") FAILED("FAILED"),
    @XmlEnumValue("PENDING") PENDING("PENDING"),
    @XmlEnumValue("CANCELLED") CANCELLED("CANCELLED");

    /**
     * Set once in the constructor and never changed.
     */
    private final String value;

    AnswerQueueProcessingStatus(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
