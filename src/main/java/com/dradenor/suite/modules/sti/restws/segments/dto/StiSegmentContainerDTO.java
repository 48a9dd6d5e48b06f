/*
 * Container DTO that groups several STI table infos for one response, serialized as the root
 * stiSegmentContainer. The list field holds its data, and each entry is written as a
 * stiContainerSegment element inside a stiContainerSegments wrapper.
 */
package com.dradenor.suite.modules.sti.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "stiSegmentContainer")
@XmlType(name = "stiSegmentContainer", namespace = "http://dradenor.com/suite/segments")
public class StiSegmentContainerDTO extends SegmentContainerDTO{

    /**
     * Under default JAXB handling a null list leaves out the stiContainerSegments wrapper, while
     * an empty list writes the wrapper with no children.
     */
    @XmlElement(name = "stiContainerSegment")
    @XmlElementWrapper (name = "stiContainerSegments")
    private List<StiTableInfo> segmentTableInfoList;

    public void setSegmentTableInfo(SegmentTableInfo segmentTableInfo) {

    }

    public SegmentTableInfo getSegmentTableInfo() {
        return null;
    }

    public List<StiTableInfo> getSegmentTableInfoList() {
        return segmentTableInfoList;
    }

    public void setSegmentTableInfoList(List segmentTableInfoList) {
        this.segmentTableInfoList = segmentTableInfoList;
    }
}
