/*
 * JAXB type segment-static: the key attributes from SegmentKeyAttr plus description, icon, base
 * pillar, segment type and the nested areas element, all set through setters only.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.SegmentKeyAttr;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Segment description with the areas it is shown in.
 */
@XmlType(name = "segment-static", namespace = "http://dradenor.com/suite/restws")
public class SegmentStatic extends SegmentKeyAttr {
    @XmlElement
    private String description;

    @XmlElement
    private String icon;

    @XmlElement
    private String basePillar;

    @XmlElement
    private String segmentType;

    /**
     * Marshalled as one SegmentAreaList element rather than as a wrapped list; it is stored as
     * given and omitted when null.
     */
    @XmlElement
    private SegmentAreaList areas;

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBasePillar(String basePillar) {
        this.basePillar = basePillar;
    }

    public void setSegmentType(String segmentType) {
        this.segmentType = segmentType;
    }

    public void setAreas(SegmentAreaList areas) {
        this.areas = areas;
    }
}
