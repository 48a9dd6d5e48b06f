/*
 * Segment DTO holding exactly one classification table info, typed through the generic parameter
 * so getters need no cast.
 */
package com.dradenor.suite.modules.cla.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "claSegment")
public class ClaSegmentDTO extends EntitySegmentDTO<ClaTableInfo> {

	/**
	 * Serialized under the element name classificationSegment, not under the element name of the
	 * table info's type.
	 */
	@XmlElement(name = "classificationSegment")
	private ClaTableInfo claTableInfo;

	@Override
	public ClaTableInfo getSegmentTableInfo() {
		return claTableInfo;
	}

	@Override
	public void setSegmentTableInfo(ClaTableInfo claTableInfo) {
		this.claTableInfo = claTableInfo;
	}
}
