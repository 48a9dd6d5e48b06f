/*
 * Write-only JAXB carrier for a segment container: callers fill it through the setters, and the
 * marshaller reads the annotated fields, since there are no getters. Every element is plain text
 * except the nested segment list, and any field left null is omitted from the output.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

/**
 * Segment container description with its segments.
 */
@XmlType(name = "segment-container-static", namespace = "http://dradenor.com/suite/restws")
public class SegmentContainerStatic extends EntityRestObject {
    @XmlElement
    private String title;

    @XmlElement
    private String description;

    @XmlElement
    private String containerType;

    @XmlElement
    private String module;

    @XmlElement
    private String pillar;

    @XmlElement
    private String basePillar;

    /**
     * The list is kept as passed, not copied. A null list drops the segments wrapper entirely,
     * while an empty list writes an empty segments element with no segment children.
     */
    @XmlElementWrapper(name = "segments")
    @XmlElement(name = "segment")
    private List<SegmentStatic> segments;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setPillar(String pillar) {
        this.pillar = pillar;
    }

    public void setBasePillar(String basePillar) {
        this.basePillar = basePillar;
    }

    public void setSegments(List<SegmentStatic> segments) {
        this.segments = segments;
    }
}
