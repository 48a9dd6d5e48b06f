/*
 * JAXB root element "segments-search-resource" that carries a list of static segments for the
 * generic entity-list contract, wrapping each item as a "segment" element inside a "segments"
 * wrapper.
 */
package com.dradenor.suite.modules.restws.segments.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "segments-search-resource")
public class SegmentStaticList extends EntityList<SegmentStatic> {

    /**
     * nillable = true makes JAXB write a null list as an empty "segments" element marked xsi:nil,
     * so the wrapper is not dropped.
     */
    @XmlElementWrapper(name = "segments", nillable = true)
    @XmlElement(name = "segment")
    private List<SegmentStatic> segments;

    /**
     * Returns the stored list itself, so changes a caller makes to it change this object.
     */
    @Override
    public List<SegmentStatic> getEntities() {
        return segments;
    }

    @Override
    public void setEntities(List<SegmentStatic> entities) {
        this.segments = entities;
    }
}
