/*
 * Table of risk rows for one segment. It maps the generic row-list accessors onto the risks field,
 * which is serialized as a "listOfRisks" wrapper holding one "risk" element per row.
 */
package com.dradenor.suite.modules.ris.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement( name = "risSegment" )
@XmlType( name = "risk-table-info", namespace = "http://vendor.example/suite/segments" )
public class RiskTableInfo extends SegmentTableInfo<RiskTableRow> {

	public RiskTableInfo() {
		super();
	}

	@XmlElementWrapper(name = "listOfRisks")
	@XmlElement(name = "risk")
	List<RiskTableRow> risks;
	

	public List<RiskTableRow> getSegmentTableRows() {
		return risks;
	}

	/**
	 * Stores the list reference as given, so later changes to that list show up in this table.
	 */
	public void setSegmentTableRows( List<RiskTableRow> risks ) {
		this.risks = risks;
	}
}
