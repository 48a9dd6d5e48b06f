/*
 * Planned end column cell of a dev table row, holding its value as a string serialized as a
 * plannedEnd element.
 */
package com.dradenor.suite.modules.dev.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="plannedEnd")
@XmlType(name="planned-end", namespace="http://dradenor.com/suite/segments")
public class PlannedEnd extends ColumnCell {

	@XmlElement(name="plannedEnd")
	private String cellValue;

	/**
	 * Position index 2 follows the project (0) and planned start (1) cells.
	 */
	public PlannedEnd() {
		super();
		setPositionIndex(2);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
