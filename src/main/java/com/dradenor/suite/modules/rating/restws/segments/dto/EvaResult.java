/*
 * Column cell carrying the evaluation result as text, written as the XML element "result".
 */
package com.dradenor.suite.modules.rating.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Evaluation result column cell
 */
@XmlType(name = "eva-result-cell", namespace = "http://dradenor.com/suite/segments")
public class EvaResult extends ColumnCell {

	@XmlElement(name = "result")
	private String cellValue;

	public EvaResult() {
		// Position 0 makes this the first of the four evaluation cells, ahead of EvaClass,
		// EvaClassIcon and EvaPresentationScore.
		this.setPositionIndex(0);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
