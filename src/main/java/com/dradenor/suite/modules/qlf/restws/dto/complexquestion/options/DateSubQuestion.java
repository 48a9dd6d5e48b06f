/*
 * Settings for a date sub-question, carried in the date slot of QuestionOption and made of two
 * flags.
 */
package com.dradenor.suite.modules.qlf.restws.dto.complexquestion.options;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "date-subquestion", namespace = "http://vendor.example/suite/restws")
public class DateSubQuestion extends AbstractRestObject {

    /**
     * Both flags are boxed and start as null. The declared false default belongs to the XML
     * binding only, so the getters can return null.
     */
    @XmlElement(nillable = true, defaultValue = "false")
    Boolean mandatory;
    @XmlElement(nillable = true, defaultValue = "false")
    Boolean allowFutureDates;

    public Boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(Boolean mandatory) {
        this.mandatory = mandatory;
    }

    public Boolean getAllowFutureDates() {
        return allowFutureDates;
    }

    public void setAllowFutureDates(Boolean allowFutureDates) {
        this.allowFutureDates = allowFutureDates;
    }
}
