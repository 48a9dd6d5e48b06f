/*
 * Segment DTO that binds the generic table-info accessors to a single RiskTableInfo field,
 * serialized as the element "riskSegment" inside "risSegment".
 */
package com.dradenor.suite.modules.ris.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement (name = "risSegment" )
public class RiskSegmentDTO extends EntitySegmentDTO<RiskTableInfo> {


	@XmlElement(name="riskSegment")
	private RiskTableInfo riskTableInfo;

	

	@Override
	public RiskTableInfo getSegmentTableInfo() {
		return riskTableInfo;
	}

	@Override
	public void setSegmentTableInfo( RiskTableInfo segmentTableInfo ) {
		this.riskTableInfo = segmentTableInfo;
	}
}
