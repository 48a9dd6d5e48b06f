/*
 * Column cell carrying the presentation score as text, written as the XML element
 * "presentationScore".
 */
package com.dradenor.suite.modules.rating.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Evaluation presentation score column cell
 */
@XmlType(name = "eva-presentation-score-cell", namespace = "http://dradenor.com/suite/segments")
public class EvaPresentationScore extends ColumnCell {

	@XmlElement(name = "presentationScore")
	private String cellValue;

	public EvaPresentationScore() {
		// Position 3 is the last of the four evaluation cells, after EvaResult (0), EvaClass (1)
		// and EvaClassIcon (2).
		this.setPositionIndex(3);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
