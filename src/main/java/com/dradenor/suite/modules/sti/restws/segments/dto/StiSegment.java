/*
 * Segment DTO for STI that carries one StiTableInfo, serialized as the XML root stiSegment.
 */
package com.dradenor.suite.modules.sti.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "stiSegment")
public class StiSegment extends EntitySegmentDTO<StiTableInfo> {

    /**
     * The element name repeats the root name, so the table info appears as a stiSegment element
     * nested inside the stiSegment root.
     */
    @XmlElement(name = "stiSegment")
    private StiTableInfo segmentTableInfo;

    @Override
    public StiTableInfo getSegmentTableInfo() {
        return segmentTableInfo;
    }

    @Override
    public void setSegmentTableInfo(StiTableInfo segmentTableInfo) {
        this.segmentTableInfo = segmentTableInfo;
    }
}
