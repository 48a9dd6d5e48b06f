/*
 * Evaluation container that holds several EvaTableInfo segments as one list, serialised inside
 * evaluationContainerSegments with one evaluationContainerSegment element each, while the
 * single-table-info accessors do nothing.
 */
package com.dradenor.suite.modules.rating.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Container envelope for a collection of segments
 */
@XmlRootElement(name = "evaSegmentContainer")
@XmlType(name = "evaSegmentContainer", namespace = "http://dradenor.com/suite/segments")
public class EvaSegmentContainerDTO extends SegmentContainerDTO {

	@XmlElementWrapper(name = "evaluationContainerSegments")
	@XmlElement(name = "evaluationContainerSegment")
	private List<EvaTableInfo> segmentTableInfoList;

	/**
	 * The argument is ignored, so table infos reach the container only through the list setter.
	 */
	public void setSegmentTableInfo(SegmentTableInfo segmentTableInfo) {
		// single table info is not used by the container
	}

	/**
	 * Always returns null, matching the setter that discards its value.
	 */
	public SegmentTableInfo getSegmentTableInfo() {
		return null;
	}

	public void setSegmentTableInfoList(List segmentTableInfoList) {
		// The list is stored by reference, not copied; the unchecked cast does not inspect
		// elements, so a non-EvaTableInfo element fails with ClassCastException only where it is
		// read as EvaTableInfo.
		this.segmentTableInfoList = (List<EvaTableInfo>) segmentTableInfoList;
	}

	public List<EvaTableInfo> getSegmentTableInfoList() {
		return this.segmentTableInfoList;
	}
}
