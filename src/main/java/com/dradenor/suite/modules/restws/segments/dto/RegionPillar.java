/*
 * JAXB type region-pillar: the shared SegmentPillar fields plus a vsmId element, which is left out
 * of the XML while it is null.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Region pillar; adds the region VSM id to the shared pillar fields.
 */
@XmlType(name = "region-pillar", namespace = "http://dradenor.com/suite/restws")
public class RegionPillar extends SegmentPillar {
    @XmlElement
    private String vsmId;
}
