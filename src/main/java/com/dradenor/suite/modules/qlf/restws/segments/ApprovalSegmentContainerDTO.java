/*
 * Container for approval segments, serialized as a wrapped list of approval table infos rather
 * than the single table info the base class declares.
 */
package com.dradenor.suite.modules.qlf.restws.segments;

import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "approvalSegmentContainer")
@XmlType(name = "approvalSegmentContainer", namespace = "http://dradenor.com/suite/segments")
public class ApprovalSegmentContainerDTO extends SegmentContainerDTO {
	/**
	 * Serialized as one approvalContainerSegments element holding an approvalContainerSegment
	 * element per list entry.
	 */
	@XmlElementWrapper(name = "approvalContainerSegments")
	@XmlElement(name = "approvalContainerSegment")
    private List<ApprovalTableInfo> segmentTableInfoList;

    /**
     * Ignores its argument, because this container keeps its data only in segmentTableInfoList.
     */
    @Override
    public void setSegmentTableInfo(SegmentTableInfo segmentTableInfo) {
    }

    /**
     * Always null, since no single table info is ever stored here.
     */
    @Override
    public SegmentTableInfo getSegmentTableInfo() {
        return null;
    }

	/**
	 * @return the segmentTableInfoList
	 */
	public List<ApprovalTableInfo> getSegmentTableInfoList() {
		return segmentTableInfoList;
	}

	/**
	 * @param segmentTableInfoList the segmentTableInfoList to set
	 */
	public void setSegmentTableInfoList(List segmentTableInfoList) {
		this.segmentTableInfoList = segmentTableInfoList;
	}
    
}
