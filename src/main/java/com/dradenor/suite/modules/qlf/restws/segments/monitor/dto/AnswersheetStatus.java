/*
 * JAXB column cell that holds an inquiry status name as a status element. It always sits at column
 * position 1 of an answersheet row.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "answersheet-status-cell", namespace = "http://dradenor.com/suite/segments")
public class AnswersheetStatus extends ColumnCell {
	
	@XmlElement(name = "status")
	private String cellValue;
	
	public AnswersheetStatus() {
		// AnsStatusConverter fills this cell with the enum constant's name.
		setPositionIndex(1);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}


}
