/*
 * Positioned numeric answer value: a nillable BigDecimal plus an optional rolloverDate string,
 * with the position kept by PositionAware3pValue and read back in toString.
 */
package com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A numeric answer value; rollover answers also carry their period date as text.
 */
@XmlType(name = "numeric3pValue", namespace = "http://vendor.example/suite/restws")
public class Numeric3pValue extends PositionAware3pValue {

    /**
     * BigDecimal keeps the exact decimal digits, so 0.10 stays 0.10 instead of becoming a binary
     * double approximation.
     */
    @XmlElement(nillable = true)
    private BigDecimal value;

    /**
     * Not nillable: when no rollover date is set, the element is omitted rather than written as
     * nil.
     */
    @XmlElement
    private String rolloverDate;

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getRolloverDate() {
        return rolloverDate;
    }

    public void setRolloverDate(String rolloverDate) {
        this.rolloverDate = rolloverDate;
    }

    @Override
    public String toString() {
        return "Numeric3pValue{" +
                "value=" + value +
                ", rolloverDate='" + rolloverDate + '\'' +
                ", position=" + getPosition() +
                '}';
    }
}
