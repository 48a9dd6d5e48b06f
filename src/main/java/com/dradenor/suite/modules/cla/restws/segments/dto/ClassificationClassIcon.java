/*
 * Cell holding the text form of a classification class icon, placed third in its row.
 */
package com.dradenor.suite.modules.cla.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "classification-class-icon", namespace = "http://dradenor.com/suite/segments")
public class ClassificationClassIcon extends ColumnCell {

	/**
	 * Inside the row's classIcon element this value becomes a nested element of the same name.
	 */
	@XmlElement(name = "classIcon")
	private String cellValue;

	public ClassificationClassIcon() {
		super();
		// Index 2 places this cell last, after the score (0) and the class (1).
		this.setPositionIndex(2);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
