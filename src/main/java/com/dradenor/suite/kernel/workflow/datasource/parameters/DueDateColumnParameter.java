/*
 * Mutable parameter holder with no logic: every field starts null, and the setters store the given
 * references. Entry i of taskNames goes with entry i of workflowNames, so both lists need the same
 * length and order. The workflow object's class is carried by name as a string.
 */
package com.dradenor.suite.kernel.workflow.datasource.parameters;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import java.util.List;

/**
 * Parameter for task due date columns: the enclosing criteria and the tasks (by task and
 * workflow name, pairwise) whose due date is shown.
 */
public final class DueDateColumnParameter {
    private CriteriaSpecificationProxy headCriteria;
    private List<String> taskNames;
    private List<String> workflowNames;
    private String workflowObjectClassName;

    public CriteriaSpecificationProxy getHeadCriteria() {
        return headCriteria;
    }

    public void setHeadCriteria(CriteriaSpecificationProxy headCriteria) {
        this.headCriteria = headCriteria;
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

    public String getWorkflowObjectClassName() {
        return workflowObjectClassName;
    }

    public void setWorkflowObjectClassName(String workflowObjectClassName) {
        this.workflowObjectClassName = workflowObjectClassName;
    }
}
