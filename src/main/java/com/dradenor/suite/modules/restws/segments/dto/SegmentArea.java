/*
 * JAXB type segment-area: the entity fields from EntityRestObject plus a title, filled only
 * through its setter and left out of the XML when null.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Area a segment is shown in.
 */
@XmlType(name = "segment-area", namespace = "http://dradenor.com/suite/restws")
public class SegmentArea extends EntityRestObject {
    @XmlElement
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
