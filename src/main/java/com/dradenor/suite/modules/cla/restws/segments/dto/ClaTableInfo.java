/*
 * Table info of a classification segment, holding its rows and serializing them as a wrapped list.
 */
package com.dradenor.suite.modules.cla.restws.segments.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "claSegment")
@XmlType(name = "cla-table-info", namespace = "http://dradenor.com/suite/segments")
public class ClaTableInfo extends SegmentTableInfo<ClassificationTableRow> {

	/**
	 * Written as a classifications element with one classification child per row; a null list
	 * writes no wrapper.
	 */
	@XmlElementWrapper(name = "classifications")
	@XmlElement(name = "classification")
	private List<ClassificationTableRow> classifications;

	/**
	 * Returns the stored list itself, or null until set, which is how new segments from the
	 * segment service start.
	 */
	public List<ClassificationTableRow> getSegmentTableRows() {
		return classifications;
	}

	public void setSegmentTableRows(List<ClassificationTableRow> tableRow) {
		this.classifications = tableRow;
	}

}
