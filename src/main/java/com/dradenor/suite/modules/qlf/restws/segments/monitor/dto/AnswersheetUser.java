/*
 * JAXB column cell that holds the responsible user's name as a user element. It always sits at
 * column position 3, after title, status and due date.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "user") 
@XmlType(name = "answersheet-user", namespace = "http://dradenor.com/suite/segments")
public class AnswersheetUser extends ColumnCell {

	@XmlElement(name = "user")
	private String cellValue;

	public AnswersheetUser() {
		// AnsUserConverter sets this string unchanged.
		setPositionIndex(3);
	}

	public String getCellValue() {
		return cellValue;
	}

	public void setCellValue(String cellValue) {
		this.cellValue = cellValue;
	}

}
