/*
 * Column cell carrying the class icon as text, written as the XML element "classIcon".
 */
package com.dradenor.suite.modules.rating.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Evaluation class icon column cell
 */
@XmlType(name = "eva-class-icon", namespace = "http://dradenor.com/suite/segments")
public class EvaClassIcon extends ColumnCell {

	@XmlElement(name = "classIcon")
	private String cellValue;

	public EvaClassIcon() {
		// Position 2 places this cell after EvaResult (0) and EvaClass (1), before
		// EvaPresentationScore (3).
		this.setPositionIndex(2);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
