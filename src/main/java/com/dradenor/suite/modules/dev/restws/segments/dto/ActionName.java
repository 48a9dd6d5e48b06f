/*
 * Holds the action name column of a dev table row as a JAXB-bound string cell.
 */
package com.dradenor.suite.modules.dev.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="action_name")
@XmlType(name="action-name", namespace="http://dradenor.com/suite/segments")
public class ActionName extends ColumnCell {
	/**
	 * The value serializes as an action_name element, the same name the root element uses.
	 */
	@XmlElement(name="action_name")
	private String cellValue;
	
	/**
	 * Position index is -1, while the other dev cells use 0, 1 and 2.
	 */
	public ActionName() {
		super();
		setPositionIndex(-1);
	}
	
	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
