/*
 * Serializes the four dates of an action as the XML type timeline; no parsing or formatting
 * happens here, so the strings are written exactly as set.
 */
package com.dradenor.suite.modules.dev.restws.dto;

import com.dradenor.suite.modules.restws.core.dto.AbstractRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The planned and actual start and end dates of an action, as formatted strings.
 */
@XmlType(name = "timeline", namespace = MeaRestConstants.REST_NAMESPACE_MEA)
public class Timeline extends AbstractRestObject {

    /**
     * All four are nillable, so an unset date is written as a nil element and each written
     * timeline carries all four elements.
     */
    @XmlElement(nillable = true)
    private String plannedStart;

    @XmlElement(nillable = true)
    private String plannedEnd;

    @XmlElement(nillable = true)
    private String actualStart;

    @XmlElement(nillable = true)
    private String actualEnd;

    public String getPlannedStart() {
        return plannedStart;
    }

    public void setPlannedStart(String plannedStart) {
        this.plannedStart = plannedStart;
    }

    public String getPlannedEnd() {
        return plannedEnd;
    }

    public void setPlannedEnd(String plannedEnd) {
        this.plannedEnd = plannedEnd;
    }

    public String getActualStart() {
        return actualStart;
    }

    public void setActualStart(String actualStart) {
        this.actualStart = actualStart;
    }

    public String getActualEnd() {
        return actualEnd;
    }

    public void setActualEnd(String actualEnd) {
        this.actualEnd = actualEnd;
    }
}
