/*
 * Maps LSA_INQUIRY rows as immutable Hibernate entities that expose only the creation timestamp
 * and workflow id, and are referenced by QLFAnswerGridColumn.inquiry.
 */
package com.dradenor.suite.modules.qlf.domain.process.grid.column;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Immutable;

@Immutable @Entity @Table(name = "LSA_INQUIRY")
class QLFInquiryGridColumn extends QLFAbstractGridColumn {

    /**
     * TIMESTAMP precision keeps the time of day, not just the date.
     */
    @Column(name = "CREATEDDATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;

    @Column(name = "workflowId")
    private String workflowId;

    Date getCreatedDate() {
        return createdDate;
    }

    String getWorkflowId() {
        return workflowId;
    }
}
