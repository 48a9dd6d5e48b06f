/*
 * Table of a dev segment, holding its rows in the actions list, serialized as action elements
 * inside an actions wrapper.
 */
package com.dradenor.suite.modules.dev.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "devSegment")
@XmlType(name="dev-table-info", namespace="http://dradenor.com/suite/segments")
public class DevTableInfo extends SegmentTableInfo<DevTableRow>{

	@XmlElementWrapper(name="actions")
	@XmlElement(name="action")
	private List<DevTableRow>  actions;
	
	
	/**
	 * Returns the stored list itself, so changes made by callers show up here; it is null until a
	 * list is set.
	 */
	public List<DevTableRow> getSegmentTableRows() {
		return actions;
	}
	
	public void setSegmentTableRows(List<DevTableRow> tableRow) {
		this.actions = tableRow;		
	}
	
}
