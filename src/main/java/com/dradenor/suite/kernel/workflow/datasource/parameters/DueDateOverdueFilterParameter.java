/*
 * Mutable holder for an overdue flag, head criteria and workflow object class name, with plain
 * getters and setters and no validation or defaults, so each field is null until set.
 */
package com.dradenor.suite.kernel.workflow.datasource.parameters;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

/**
 * Due date filter inner parameter
 *
 */
public final class DueDateOverdueFilterParameter {
    /**
     * Boxed Boolean, so isOverdue() returns null while unset, and unboxing it directly at that
     * point throws a NullPointerException.
     */
    private Boolean isOverdue;
    private CriteriaSpecificationProxy headCriteria;
    private String workflowObjectClassName;

    public Boolean isOverdue() {
        return isOverdue;
    }


    public void setOverdue(Boolean overdue) {
        isOverdue = overdue;
    }


    public CriteriaSpecificationProxy getHeadCriteria() {
        return headCriteria;
    }


    public void setHeadCriteria(CriteriaSpecificationProxy headCriteria) {
        this.headCriteria = headCriteria;
    }


    public String getWorkflowObjectClassName() {
        return workflowObjectClassName;
    }


    public void setWorkflowObjectClassName(String workflowObjectClassName) {
        this.workflowObjectClassName = workflowObjectClassName;
    }
}
