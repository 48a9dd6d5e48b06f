/*
 * Container that carries several risk segments only as a list. The inherited single-table
 * accessors are overridden to do nothing, and the list is serialized as a "risContainerSegments"
 * wrapper holding "risContainerSegment" elements.
 */
package com.dradenor.suite.modules.ris.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="risSegmentContainer")
@XmlType(name="risSegmentContainer", namespace="http://vendor.example/suite/segments")
public class RiskSegmentContainerDTO extends SegmentContainerDTO {
	@XmlElementWrapper(name = "risContainerSegments")
	@XmlElement(name = "risContainerSegment")
	private List<RiskTableInfo> segmentTableInfoList;

	/**
	 * Discards its argument, so table info set through the base-class contract is lost; callers
	 * must use setSegmentTableInfoList.
	 */
	public void setSegmentTableInfo(SegmentTableInfo segmentTableInfo) {}
	
	/**
	 * Always returns null; read segments through getSegmentTableInfoList.
	 */
	public SegmentTableInfo getSegmentTableInfo(){
		return null;
	}
	
	public List<RiskTableInfo> getSegmentTableInfoList() {
		return segmentTableInfoList;
	}

	/**
	 * Takes a raw List and stores the reference as given, without copying it or checking its
	 * element type.
	 */
	public void setSegmentTableInfoList( List segmentTableInfoList ) {
		this.segmentTableInfoList = segmentTableInfoList;
	}

}
