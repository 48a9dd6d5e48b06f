/*
 * Approval segment payload that pairs an approval status with the ApprovalTableInfo whose rows the
 * service fills. The generic table-info accessors of the base class read and write that one field.
 */
package com.dradenor.suite.modules.qlf.restws.segments;

import com.dradenor.suite.modules.qlf.domain.process.approval.enums.ApprovalStatusValue;
import com.dradenor.suite.modules.restws.segments.dto.EntitySegmentDTO;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "supseg-approval-std")
public class ApprovalSegmentDTO extends EntitySegmentDTO<ApprovalTableInfo> {

	private ApprovalStatusValue status;
	/**
	 * Serialized under approvalSegment; this is the same object that getSegmentTableInfo returns
	 * and setSegmentTableInfo replaces.
	 */
	@XmlElement(name = "approvalSegment")
    private ApprovalTableInfo approvalTableInfo;

    public ApprovalSegmentDTO() {
        super();
    }	
    /**
	 * @return the status
	 */
	public ApprovalStatusValue getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(ApprovalStatusValue status) {
		this.status = status;
	}
    @Override
    public ApprovalTableInfo getSegmentTableInfo() {
        return approvalTableInfo;
    }

    @Override
    public void setSegmentTableInfo(ApprovalTableInfo approvalTableInfo) {
        this.approvalTableInfo = approvalTableInfo;
    }

}
