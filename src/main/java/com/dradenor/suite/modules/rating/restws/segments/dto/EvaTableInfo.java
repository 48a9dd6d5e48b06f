/*
 * Table info for an evaluation segment, holding its EvaluationTableRow list and serialising it as
 * an evaluations wrapper with one evaluation element per row.
 */
package com.dradenor.suite.modules.rating.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "evaSegmentInfo")
@XmlType(name = "evaSegmentInfo", namespace = "http://dradenor.com/suite/segments")
public class EvaTableInfo extends SegmentTableInfo<EvaluationTableRow> {

	/**
	 * Has no initialiser, so rows come only from setSegmentTableRows, and the getter returns the
	 * stored list itself rather than a copy.
	 */
	@XmlElementWrapper(name = "evaluations")
	@XmlElement(name = "evaluation")
	private List<EvaluationTableRow> evaluations;


	public List<EvaluationTableRow> getSegmentTableRows() {
		return this.evaluations;
	}

	public void setSegmentTableRows(List<EvaluationTableRow> tableRow) {
		this.evaluations = tableRow;
	}
}
