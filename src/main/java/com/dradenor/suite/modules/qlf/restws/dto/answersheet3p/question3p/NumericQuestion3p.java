/*
 * Numeric question carrying its decimal precision and a rollover date format string. It extends
 * BaseQuestion3p directly, so it has no multiple-answer flag or answer counts.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "numericQuestion3p", namespace = "http://vendor.example/suite/restws")
public class NumericQuestion3p extends BaseQuestion3p {

    /**
     * Null omits the element; no range is enforced in this class.
     */
    @XmlElement
    private Integer numberOfDecimals;

    /**
     * Held and passed on as an opaque string; nothing here parses or validates it.
     */
    @XmlElement
    private String rolloverDateFormat;

    public Integer getNumberOfDecimals() {
        return numberOfDecimals;
    }

    public void setNumberOfDecimals(Integer numberOfDecimals) {
        this.numberOfDecimals = numberOfDecimals;
    }

    public String getRolloverDateFormat() {
        return rolloverDateFormat;
    }

    public void setRolloverDateFormat(String rolloverDateFormat) {
        this.rolloverDateFormat = rolloverDateFormat;
    }
}
