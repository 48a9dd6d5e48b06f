/*
 * Evaluation segment that fixes EntitySegmentDTO's table info type to EvaTableInfo and keeps it in
 * one field, serialised as the evaluationSegment element.
 */
package com.dradenor.suite.modules.rating.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Evaluation segment DTO
 */
@XmlRootElement(name = "evaSegment")
@XmlType(name = "evaSegment", namespace = "http://dradenor.com/suite/segments")
public class EvaSegmentDTO extends EntitySegmentDTO<EvaTableInfo> {

	/**
	 * Both overridden accessors read and write this field, so whatever is set through the generic
	 * accessors is what gets marshalled.
	 */
	@XmlElement(name = "evaluationSegment")
	private EvaTableInfo evaTableInfo;

	@Override
	public EvaTableInfo getSegmentTableInfo() {
		return evaTableInfo;
	}

	@Override
	public void setSegmentTableInfo(EvaTableInfo evaTableInfo) {
		this.evaTableInfo = evaTableInfo;
	}
}
