/*
 * Segment container for classification that keeps a list of table infos and disables the inherited
 * single table info. Code that reads this container has to use the list accessors, because the
 * single accessors store and return nothing.
 */
package com.dradenor.suite.modules.cla.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "claSegmentContainer")
@XmlType(name = "claSegmentContainer", namespace = "http://dradenor.com/suite/segments")
public class ClaSegmentContainerDTO extends SegmentContainerDTO {

	@XmlElementWrapper(name = "claContainerSegments")
	@XmlElement(name = "claContainerSegment")
	private List<ClaTableInfo> segmentTableInfoList;

	// This container holds a list of table infos instead of a single one.
	public void setSegmentTableInfo(SegmentTableInfo segmentTableInfo) {
	}

	/**
	 * Always null here, whatever was passed to the setter.
	 */
	public SegmentTableInfo getSegmentTableInfo() {
		return null;
	}

	/**
	 * Returns the stored list itself, or null if none was ever set.
	 */
	public List<ClaTableInfo> getSegmentTableInfoList() {
		return segmentTableInfoList;
	}

	/**
	 * The list is kept by reference, not copied, so later changes by the caller show up in this
	 * container.
	 */
	public void setSegmentTableInfoList(List segmentTableInfoList) {
		this.segmentTableInfoList = segmentTableInfoList;
	}
}
