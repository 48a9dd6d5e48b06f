/*
 * JPA entity stored under the entity name INCOMPLETE_WF_OBJECT; it extends DomainObject and
 * exposes its UUID through IUUIDGetter. A new instance gets a fresh UUID and the UNPROCESSED
 * status, and the request, module and status are then set through the setters.
 */
package com.dradenor.suite.kernel.workflow.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.uuid.IUUIDGetter;
import com.dradenor.suite.kernel.uuid.UUIDUtil;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Log entry of a workflow object request (e.g. posted through REST) that could not be completed
 * yet: the request, the module it is for, and whether an administrator has processed it.
 */
@Entity(name = "INCOMPLETE_WF_OBJECT")
public class IncompleteWorkflowObject extends DomainObject implements IUUIDGetter {

    /**
     * Every construction draws a new UUID, and 36 characters fit its text form. updatable=false
     * keeps the stored value out of later updates, and with no setter the code cannot change it
     * either.
     */
    @Column(name = "UUID", length = 36, nullable = false, updatable = false)
    private String uuid = UUIDUtil.getUUID();

    /**
     * Lob, so the full request text is kept without a column length limit.
     */
    @Lob
    @Column(name = "REQUEST")
    private String request;

    @Column(name = "MODULE")
    private String module;

    /**
     * Stored as the constant's name, so renaming a constant breaks existing rows, and every name
     * must fit in 20 characters.
     */
    @Column(name = "STATUS", length = 20)
    @Enumerated(EnumType.STRING)
    private IncompleteWorkflowObjectStatus status = IncompleteWorkflowObjectStatus.UNPROCESSED;

    /**
     * Stored, so entries can be found by age.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CHANGE_DATE")
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public IncompleteWorkflowObjectStatus getStatus() {
        return status;
    }

    public void setStatus(IncompleteWorkflowObjectStatus status) {
        this.status = status;
    }
}
