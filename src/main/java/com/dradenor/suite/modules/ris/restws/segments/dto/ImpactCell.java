/*
 * JAXB cell carrying an impact value as a string, serialized as the element "impact". The
 * constructor fixes its position index at 3, between the icon cell at 2 and the likelihood cell at
 * 4.
 */
package com.dradenor.suite.modules.ris.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="impact")
@XmlType(name="impact-cell", namespace="http://vendor.example/suite/segments")
public class ImpactCell extends ColumnCell{
	@XmlElement(name="impact")
	String impact;
	
	public ImpactCell(){
		setPositionIndex(3);
	}
	
	public String getCellValue() {
		return impact;
	}
	
	public void setCellValue(String cellValue){
		impact = cellValue;
	}
}
