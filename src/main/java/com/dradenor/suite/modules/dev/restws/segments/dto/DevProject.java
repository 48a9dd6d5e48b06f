/*
 * Project column cell of a dev table row, holding a string serialized as a project element.
 */
package com.dradenor.suite.modules.dev.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name="dev-project-cell", namespace="http://dradenor.com/suite/segments")
public class DevProject extends ColumnCell {

	@XmlElement(name="project")
	private String cellValue;

	/**
	 * Position index 0; the planned start and planned end cells use 1 and 2.
	 */
	public DevProject() {
		super();
		setPositionIndex(0);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
