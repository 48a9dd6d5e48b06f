/*
 * XML value pairing an amount with the name of its period unit.
 */
package com.dradenor.suite.modules.rating.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A time period: a number of translated period units, e.g. 3 weeks.
 */
@XmlType(name = "eva-period-unit", namespace = "http://vendor.example/suite/restws")
public class EVAPeriodUnit extends AbstractRestObject {

    /**
     * Boxed, so null when no amount was sent; no range check is made.
     */
    @XmlElement(nillable = true)
    private Integer value;

    /**
     * Free text; nothing here checks it against a known unit.
     */
    @XmlElement(nillable = true)
    private String period;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
