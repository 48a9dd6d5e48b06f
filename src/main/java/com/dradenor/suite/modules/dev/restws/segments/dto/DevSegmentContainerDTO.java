/*
 * Container for several dev segments, whose table infos are serialized as devContainerSegment
 * elements inside a devContainerSegments wrapper. The single table info setter discards its
 * argument and the matching getter returns null, so data passes only through the list accessors.
 */
package com.dradenor.suite.modules.dev.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="devSegmentContainer")
@XmlType(name = "devSegmentContainer", namespace="http://dradenor.com/suite/segments")
public class DevSegmentContainerDTO extends SegmentContainerDTO {
	
	@XmlElementWrapper(name="devContainerSegments")
	@XmlElement(name="devContainerSegment")
	private List<DevTableInfo> segmentTableInfoList;
	
	
	public void setSegmentTableInfo(SegmentTableInfo devSegmentContainerDTO) {
		// nop
	}
	
	public SegmentTableInfo getSegmentTableInfo() {
		return null;
	}
	
	public List<DevTableInfo> getSegmentTableInfoList() {
		return segmentTableInfoList;
	}

	/**
	 * Accepts a raw List and stores that reference as is; its elements are read back as
	 * DevTableInfo.
	 */
	@SuppressWarnings("rawtypes")
	public void setSegmentTableInfoList(List segmentTableInfoList) {
		this.segmentTableInfoList = segmentTableInfoList;
	}

}
