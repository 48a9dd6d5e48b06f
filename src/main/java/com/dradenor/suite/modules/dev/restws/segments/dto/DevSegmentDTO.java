/*
 * Dev segment DTO that keeps its one DevTableInfo in a field serialized as a nested devSegment
 * element; the overridden accessors read and write that field directly.
 */
package com.dradenor.suite.modules.dev.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="devSegment")
public class DevSegmentDTO extends EntitySegmentDTO<DevTableInfo> {
	
	@XmlElement(name = "devSegment")
	private DevTableInfo devTableInfo;

	@Override
	public DevTableInfo getSegmentTableInfo() {
		return this.devTableInfo;
	}

	@Override
	public void setSegmentTableInfo(DevTableInfo devTableInfo) {
		this.devTableInfo = devTableInfo;		
	}

}
