/*
 * Describes one task inside a business process, with a name, label, task type and numeric order,
 * tied to its owning process definition for good. Its compareTo gives the ascending-by-order
 * ordering that the process definition's task getters sort by.
 */
package com.dradenor.suite.kernel.workflow.impl.objects;

import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowTaskDefinition;

public class WorkflowTaskDefinitionImpl implements IWorkflowTaskDefinition {


    protected String taskName;

    protected WorkflowTaskType workflowTaskType;

    /**
     * Defaults to 0, so definitions whose order is never set all compare as equal.
     */
    private int order = 0;

    /**
     * Set once in the constructor and never changed; no setter exists.
     */
    private IBusinessProcessDefinition businessProcessDefinition;

    protected String taskLabel;

    public WorkflowTaskDefinitionImpl(IBusinessProcessDefinition businessProcessDefinition) {
        this.businessProcessDefinition = businessProcessDefinition;
    }

    @Override
    public IBusinessProcessDefinition getBusinessProcessDefinition() {
        return businessProcessDefinition;
    }

    @Override
    public WorkflowTaskType getWorkflowTaskType() {
        return workflowTaskType;
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public String getTaskLabel() {
        return taskLabel;
    }

    public void setTaskLabel(String taskLabel) {
        this.taskLabel = taskLabel;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setWorkflowTaskType(WorkflowTaskType workflowTaskType) {
        this.workflowTaskType = workflowTaskType;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(IWorkflowTaskDefinition iWorkflowTaskDefinition) {
        // Compares with > and == instead of subtracting, so extreme values cannot overflow:
        // Integer.MIN_VALUE against 1 still returns -1, and 5 against 2 returns 1.
        return (this.order > iWorkflowTaskDefinition.getOrder()) ? 1 : ( this.order == iWorkflowTaskDefinition.getOrder() ) ? 0 : -1;
    }

    @Override
    public int getOrder() {
        return this.order;
    }

}
