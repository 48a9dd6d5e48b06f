/*
 * Read-only projection of task instances from the xswe_taskinst_view view, typed by the kind of
 * workflow object the task belongs to. The class is abstract: under single-table inheritance, the
 * PD_SUPPORTCLASSNAME value of each row chooses the subclass it loads as. Every mapped column is
 * neither insertable nor updatable, so this class only reads. The workflow object itself is not
 * stored. It is transient, null after loading, and set from outside through setWorkflowObject.
 */
package com.dradenor.suite.xwe.domain;

import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

@Entity(name = "workflowTaskEntity")
@Table(name = "xswe_taskinst_view")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "PD_SUPPORTCLASSNAME", discriminatorType = DiscriminatorType.STRING)
@RelatedEntity(name = "xwetaskentity", XGOClass = void.class)
public abstract class XWEWorkflowTaskEntity<IWO extends IWorkflowObject> extends DomainObject {

    @Column(name = "TI_NAME", nullable = false, insertable = false, updatable = false)
    protected String taskName;

    @Column(name = "TI_LABEL", nullable = false, insertable = false, updatable = false)
    protected String taskLabel;

    @Column(name = "TI_DUEDATE", insertable = false, updatable = false)
    @Temporal(TemporalType.DATE)
    protected Date dueDate;

    /**
     * Reads the same column that serves as the discriminator; because this mapping is read-only,
     * that column still has just one writer.
     */
    @Column(name = "PD_SUPPORTCLASSNAME", insertable = false, updatable = false)
    protected String workflowObjectType;

    @TransientField
    @Transient
    protected IWO workflowObject;

    @Column(name = "TI_STATE", insertable = false, updatable = false)
    @Enumerated(EnumType.STRING)
    private XWETaskInstanceState taskState;

    /**
     * Holds the current executor as a plain account id, whereas XWETaskInstance maps a column of
     * the same name to an Account in executingBy.
     */
    @Column(name = "fkcurexecutor_acc_id", insertable = false, updatable = false)
    private Long executingAccountId;

    @Column(name = "PD_MODULE", insertable = false, updatable = false)
    protected String workflowModule;

    public String getTaskName() {
        return taskName;
    }

    public String getTaskLabel() {
        return taskLabel;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public IWO getWorkflowObject() {
        return workflowObject;
    }

    public String getWorkflowObjectType() {
        return workflowObjectType;
    }

    public String getWorkflowModule() {
        return workflowModule;
    }

    public void setWorkflowObject(IWO workflowObject) {
        this.workflowObject = workflowObject;
    }
}
