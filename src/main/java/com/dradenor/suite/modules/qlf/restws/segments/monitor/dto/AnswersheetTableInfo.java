/*
 * Table info for an answersheet segment, whose rows are serialized as assessment elements inside
 * an assessments wrapper. The generic row accessors inherited from SegmentTableInfo read and write
 * the assessments list directly. The list stays null until rows are set.
 */
package com.dradenor.suite.modules.qlf.restws.segments.monitor.dto;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "qlfSegment")
@XmlType(name = "answersheet-table-info", namespace = "http://dradenor.com/suite/segments")
public class AnswersheetTableInfo extends SegmentTableInfo<AnswersheetTableRow> {

    @XmlElementWrapper(name = "assessments")
    @XmlElement(name = "assessment")
	private List<AnswersheetTableRow> assessments;

    public List<AnswersheetTableRow> getSegmentTableRows() {
        	return assessments;
    }

    public void setSegmentTableRows(final List<AnswersheetTableRow> tableRow) {
        	assessments = tableRow;
    }

}
