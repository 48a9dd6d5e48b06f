/*
 * JAXB column cell that carries a formatted due-date string, written as a due_date element. It
 * always sits at column position 2 of an answersheet row.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "due_date") 
@XmlType(name = "answersheet-due-date", namespace = "http://dradenor.com/suite/segments")
public class AnswersheetDueDate extends ColumnCell {
	
	@XmlElement(name = "due_date")
	private String cellValue;
	
	public AnswersheetDueDate() {
		// Index 2 places this cell after title (0) and status (1) and before user (3).
		setPositionIndex(2);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}

}
