/*
 * JAXB cell carrying a likelihood value as a string, serialized as the element "likelihood". The
 * constructor fixes its position index at 4, after risk score 1, icon 2 and impact 3.
 */
package com.dradenor.suite.modules.ris.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="likelihood")
@XmlType(name="likelihood-cell", namespace="http://vendor.example/suite/segments")
public class LikelihoodCell extends ColumnCell{
	@XmlElement(name="likelihood")
	String likelihood;
	
	public LikelihoodCell(){
		setPositionIndex(4);
	}
	
	public String getCellValue() {
		return likelihood;
	}
	
	public void setCellValue(String cellValue){
		likelihood = cellValue;
	}
}
