/*
 * JAXB type that adds the segment list to AreaKey.
 */
package com.dradenor.suite.modules.restws.areas.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Area with the segments of all its columns.
 */
@XmlType(name = "area", namespace = "http://dradenor.com/suite/restws")
public class Area extends AreaKey {
    /**
     * The wrapper annotation gives one segments element with one segment element per entry.
     * Because the field is annotated, it is marshalled even though the class has no getter for it.
     */
    @XmlElementWrapper(name = "segments")
    @XmlElement(name = "segment")
    private List<Segment> segments;

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }
}
