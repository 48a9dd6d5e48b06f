/*
 * JAXB cell carrying a risk score as a string, serialized as the element "riskScore". The
 * constructor fixes its position index at 1, the lowest of the four risk cells.
 */
package com.dradenor.suite.modules.ris.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="riskScore")
@XmlType(name="risk-score-cell", namespace="http://vendor.example/suite/segments")
public class RiskScoreCell extends ColumnCell{
	@XmlElement(name="riskScore")
	String riskScore;
	
	public RiskScoreCell(){
		setPositionIndex(1);
	}
	
	public String getCellValue() {
		return riskScore;
	}
	
	public void setCellValue(String cellValue){
		riskScore = cellValue;
	}
}
