/*
 * Adds one element, the category VSM id, to the inherited SegmentPillar fields under its own XML
 * type name.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Category pillar; adds the category VSM id to the shared pillar fields.
 */
@XmlType(name = "category-pillar", namespace = "http://dradenor.com/suite/restws")
public class CategoryPillar extends SegmentPillar {
    @XmlElement
    private String vsmId;
}
