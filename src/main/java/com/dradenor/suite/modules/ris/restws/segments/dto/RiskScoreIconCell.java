/*
 * JAXB cell carrying the risk score icon as a string. The field is named riskScore, but it is
 * serialized as the element "riskScoreIcon". The constructor fixes its position index at 2.
 */
package com.dradenor.suite.modules.ris.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.ColumnCell;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name="riskScoreIcon")
@XmlType(name="risk-score-icon-cell", namespace="http://vendor.example/suite/segments")
public class RiskScoreIconCell extends ColumnCell{
	@XmlElement(name="riskScoreIcon")
	String riskScore;
	
	public RiskScoreIconCell(){
		setPositionIndex(2);
	}
	
	public String getCellValue() {
		return riskScore;
	}
	
	public void setCellValue(String cellValue){
		riskScore = cellValue;
	}
}
