/*
 * JAXB container for the table infos of several answersheet segments. They are serialized as
 * answersheetContainerSegment elements inside an answersheetContainerSegments wrapper. The single
 * table-info accessors are overridden to do nothing: the setter ignores its argument and the
 * getter always returns null.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentContainerDTO;
import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The Class AnswersheetSegmentContainerDTO. Holds the table infos of several answersheet segments.
 */
@SuppressWarnings("rawtypes")
@XmlRootElement(name = "answersheetSegmentContainer")
@XmlType(name = "answersheetSegmentContainer", namespace = "http://dradenor.com/suite/segments")
public class AnswersheetSegmentContainerDTO extends SegmentContainerDTO {

	@XmlElementWrapper(name = "answersheetContainerSegments")
    @XmlElement(name = "answersheetContainerSegment")
    private List<AnswersheetTableInfo> segmentTableInfoList;

    public void setSegmentTableInfo(final SegmentTableInfo tableInfo) {
        return;
    }

    public SegmentTableInfo getSegmentTableInfo() {
        return null;
    }

	public List<AnswersheetTableInfo> getSegmentTableInfoList() {
		return segmentTableInfoList;
	}

	/**
	 * Takes a raw List and stores it unchecked, so its elements are not verified to be
	 * AnswersheetTableInfo here.
	 */
	public void setSegmentTableInfoList(List segmentTableInfoList) {
		this.segmentTableInfoList = segmentTableInfoList;
	}

}
