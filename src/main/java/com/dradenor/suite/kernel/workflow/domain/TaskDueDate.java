/*
 * Records the due date of one named task within a process instance, as a JPA entity whose changes
 * Hibernate Envers audits.
 */
package com.dradenor.suite.kernel.workflow.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.DateUtil;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.envers.Audited;

@Audited
@Entity(name = "CCC_TaskDueDate")
public class TaskDueDate extends DomainObjectVersionable {

    @Column(name = "PROCESSUUID")
    private Long processInstanceUUID;

    @Column(name = "TASKNAME")
    private String taskName;

    /**
     * TemporalType.DATE stores only the calendar date, so any time of day on the Date is lost when
     * it is persisted.
     */
    @Column(name = "DUEDATE")
    @Temporal(TemporalType.DATE)
    private Date dueDate;

    /**
     * JPA needs a no-argument constructor to instantiate loaded entities.
     */
    public TaskDueDate() {
        // default constructor
    }

    public TaskDueDate(Long processInstanceUUID, String taskName, Date dueDate) {
        this.processInstanceUUID = processInstanceUUID;
        this.taskName = taskName;
        this.dueDate = dueDate;
    }

    public Long getProcessInstanceUUID() {
        return processInstanceUUID;
    }

    public void setProcessInstanceUUID(Long processInstanceUUID) {
        this.processInstanceUUID = processInstanceUUID;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public Date getDueDate() {
        return DateUtil.safeCopy(dueDate);
    }

    /**
     * The setter keeps the caller's Date object itself, so changing that object afterwards also
     * changes the stored value.
     */
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }
}
