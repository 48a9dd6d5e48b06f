/*
 * Date question that adds one format string to the BaseQuestion3p fields. The format element is
 * not nillable, so it is left out of the output when null.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.question3p;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Date question; its values are written and read in the given date format.
 */
@XmlType(name = "dateQuestion3p", namespace = "http://vendor.example/suite/restws")
public class DateQuestion3p extends BaseQuestion3p {

    @XmlElement
    private String format;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
