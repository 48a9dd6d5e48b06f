/*
 * Column cell carrying the evaluation class text, written as the XML element "class".
 */
package com.dradenor.suite.modules.rating.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Evaluation class column cell
 */
@XmlType(name = "eva-class-cell", namespace = "http://dradenor.com/suite/segments")
public class EvaClass extends ColumnCell {

	@XmlElement(name = "class")
	private String cellValue;

	public EvaClass() {
		// Position 1 places this cell after EvaResult (0) and before EvaClassIcon (2) and
		// EvaPresentationScore (3).
		this.setPositionIndex(1);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
