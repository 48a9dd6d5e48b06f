package com.dradenor.suite.kernel.workflow.datasource.parameters;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

/**
 * Parameter for due date overdue columns
 *
 */
public final class DueDateOverdueColumnParameter {
    /**
     * Plain mutable holder with no validation; both fields stay null until set, and callers must
     * set them before use.
     */
    private String workflowObjectClassName;
    /**
     * Criteria of the enclosing query that the overdue column is attached to; stored as given, not
     * copied.
     */
    private CriteriaSpecificationProxy headCriteria;

    /**
     * Gets head criteria
     *
     * @return head criteria
     */
    public CriteriaSpecificationProxy getHeadCriteria() {
        return headCriteria;
    }


    /**
     * Sets head criteria
     *
     * @param headCriteria head criteria
     */
    public void setHeadCriteria(CriteriaSpecificationProxy headCriteria) {
        this.headCriteria = headCriteria;
    }


    /**
     * Gets process object class name
     *
     * @return process object class name
     */
    public String getWorkflowObjectClassName() {
        return workflowObjectClassName;
    }


    /**
     * Sets process object class name
     *
     * @param workflowObjectClassName process object class name
     */
    public void setWorkflowObjectClassName(String workflowObjectClassName) {
        this.workflowObjectClassName = workflowObjectClassName;
    }
}
