/*
 * Inquiry life-cycle states as written in XML and reported in AnswerQueueStatus.inquiryState. Each
 * constant carries a string equal to its name and its @XmlEnumValue, and value() returns that
 * string, so name() and value() always agree.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.status;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlEnum()
@XmlType(name = "qlfInquiryStatus3p", namespace = "http://vendor.example/suite/restws")
public enum QlfInquiryStatus3p {
    @XmlEnumValue("CREATED") CREATED("CREATED"),
    @XmlEnumValue("SCHEDULED") SCHEDULED("SCHEDULED"),
    @XmlEnumValue("STARTED") STARTED("STARTED"),
    @XmlEnumValue("IN_PROGRESS_EXTERNAL") IN_PROGRESS_EXTERNAL("IN_PROGRESS_EXTERNAL"),
    @XmlEnumValue("WAITING_FOR_3PA") WAITING_FOR_3PA("WAITING_FOR_3PA"),
    @XmlEnumValue("IN_PROGRESS_INTERNAL") IN_PROGRESS_INTERNAL("IN_PROGRESS_INTERNAL"),
    @XmlEnumValue("IN_CLEARING") IN_CLEARING("IN_CLEARING"),
    @XmlEnumValue("FINISHED") FINISHED("FINISHED"),
    @XmlEnumValue("RELEASED") RELEASED("RELEASED"),
    @XmlEnumValue("DISCARDED") DISCARDED("DISCARDED"),
    @XmlEnumValue("ABORTED") ABORTED("ABORTED"),
    @XmlEnumValue("PENDING") PENDING("PENDING"),
    @XmlEnumValue("IN_APPROVAL") IN_APPROVAL("IN_APPROVAL");



    /**
     * Immutable copy of the wire string, given once per constant by the constructor.
     */
    private final String value;

    QlfInquiryStatus3p(String v) {
        value = v;
    }

    public String value() {
        return value;
    }
}
