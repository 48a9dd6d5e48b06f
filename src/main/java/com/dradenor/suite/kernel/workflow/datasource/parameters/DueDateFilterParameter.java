/*
 * Mutable parameter holder with no logic: all fields start null, and the setters keep the
 * references given. Entry i of taskNames goes with entry i of workflowNames, so both lists need
 * the same length and order. dateCondition and dueDateValue together describe the test that the
 * due date must pass.
 */
package com.dradenor.suite.kernel.workflow.datasource.parameters;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import java.util.List;

/**
 * Parameter for task due date filters: the enclosing criteria, the tasks (by task and workflow
 * name, pairwise) and the condition their due date must meet.
 */
public final class DueDateFilterParameter {
    private CriteriaSpecificationProxy headCriteria;
    private Condition dateCondition;
    /**
     * Typed as Object, so any value type is accepted here without a check.
     */
    private Object dueDateValue;
    private List<String> taskNames;
    private List<String> workflowNames;

    public CriteriaSpecificationProxy getHeadCriteria() {
        return headCriteria;
    }

    public void setHeadCriteria(CriteriaSpecificationProxy headCriteria) {
        this.headCriteria = headCriteria;
    }

    public Condition getDateCondition() {
        return dateCondition;
    }

    public void setDateCondition(Condition dateCondition) {
        this.dateCondition = dateCondition;
    }

    public Object getDueDateValue() {
        return dueDateValue;
    }

    public void setDueDateValue(Object dueDateValue) {
        this.dueDateValue = dueDateValue;
    }

    public List<String> getTaskNames() {
        return taskNames;
    }

    public void setTaskNames(List<String> taskNames) {
        this.taskNames = taskNames;
    }

    public List<String> getWorkflowNames() {
        return workflowNames;
    }

    public void setWorkflowNames(List<String> workflowNames) {
        this.workflowNames = workflowNames;
    }
}
