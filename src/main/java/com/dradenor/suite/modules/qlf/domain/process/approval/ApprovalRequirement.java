/*
 * Maps a read-only link between an approval id and a requirement id. Hibernate neither inserts nor
 * updates either column, and identity rests on the approval id alone.
 */
package com.dradenor.suite.modules.qlf.domain.process.approval;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity(name = "happrovalrequirement")
public class ApprovalRequirement {

    @Id
    @Column(name = "APPROVALID", insertable = false, updatable = false)
    private Long approvalID;
    @Column(name = "REQUIREMENTID", insertable = false, updatable = false)
    private Long requirementID;

    public Long getApprovalID() {
        return approvalID;
    }

    public void setApprovalID(final Long approvalID) {
        this.approvalID = approvalID;
    }

    public Long getRequirementID() {
        return requirementID;
    }

    public void setRequirementID(final Long requirementID) {
        this.requirementID = requirementID;
    }

}
