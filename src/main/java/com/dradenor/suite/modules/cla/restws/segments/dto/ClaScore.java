/*
 * Cell holding a classification score as text, serialized with a nested score element.
 */
package com.dradenor.suite.modules.cla.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "score")
@XmlType(name = "cla-score", namespace = "http://dradenor.com/suite/segments")
public class ClaScore extends ColumnCell {

	/**
	 * Holds the converter's string output, so a null score appears as "null".
	 */
	@XmlElement(name = "score")
	private String cellValue;

	public ClaScore() {
		super();
		// Index 0 puts the score first; the class cell uses 1 and the icon cell 2.
		this.setPositionIndex(0);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}
}
