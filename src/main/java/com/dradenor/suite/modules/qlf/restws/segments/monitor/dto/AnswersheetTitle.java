/*
 * JAXB column cell that holds an answersheet title, written as a title element. It always sits at
 * column position 0, the first column of a row.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "title") 
@XmlType(name = "answersheet-title", namespace = "http://dradenor.com/suite/segments")
public class AnswersheetTitle extends ColumnCell{
	
	@XmlElement(name = "title")
	private String cellValue;

	public AnswersheetTitle() {
		// Position 0 makes this the leading column. AnsTitleConverter sets the text.
		setPositionIndex(0);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}


}
