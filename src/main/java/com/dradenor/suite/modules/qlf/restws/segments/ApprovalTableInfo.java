/*
 * Table body of the approval segment. It serializes its rows as approval elements inside an
 * approvals wrapper, and the generic row accessors read and write that list.
 */
package com.dradenor.suite.modules.qlf.restws.segments;

import com.dradenor.suite.modules.restws.segments.dto.SegmentTableInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "approvalBody")
@XmlType(name = "approval-table-info", namespace = "http://dradenor.com/suite/segments")
public class ApprovalTableInfo extends SegmentTableInfo<ApprovalTableRow> {
	/**
	 * Getters and setters hand out and replace this same list object.
	 */
	@XmlElementWrapper(name = "approvals")
	@XmlElement(name = "approval")
    private List<ApprovalTableRow> approvals;

    @Override
    public List<ApprovalTableRow> getSegmentTableRows() {
        return approvals;
    }

    @Override
    public void setSegmentTableRows(List<ApprovalTableRow> tableRow) {
        this.approvals = tableRow;
    }
}
