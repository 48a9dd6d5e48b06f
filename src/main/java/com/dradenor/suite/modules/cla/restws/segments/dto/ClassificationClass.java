/*
 * Cell holding a classification class's translated name, placed second in its row.
 */
package com.dradenor.suite.modules.cla.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-class-cell", namespace = "http://dradenor.com/suite/segments")
public class ClassificationClass extends ColumnCell {

	/**
	 * Inside the row's class element this value becomes a nested element of the same name.
	 */
	@XmlElement(name = "class")
	private String cellValue;

	public ClassificationClass() {
		super();
		// Index 1 places this cell after the score (0) and before the icon (2).
		this.setPositionIndex(1);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
