/*
 * Planned start column cell of a dev table row, holding its value as a string serialized as a
 * plannedStart element.
 */
package com.dradenor.suite.modules.dev.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="plannedStart")
@XmlType(name="planned-start", namespace="http://dradenor.com/suite/segments")
public class PlannedStart extends ColumnCell {

	@XmlElement(name="plannedStart")
	private String cellValue;

	/**
	 * Position index 1 sits between the project (0) and planned end (2) cells.
	 */
	public PlannedStart() {
		super();
		setPositionIndex(1);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
