/*
 * Holds one task-instance row read from a query projection: the task id, name and label, the
 * workflow and linked objects as id-class pairs, and the owning process's id, name, class name and
 * module. TaskInstanceProjectionResultTransformer fills it column by column.
 * BusinessProcessInstanceBuilder and FacadeTaskFilter read it.
 */
package com.dradenor.suite.xwe.obj;

import com.dradenor.suite.kernel.object.IdClassPair;

public class TaskInstanceProjectionObject {

    private Long id;
    private String taskName;
    private String taskLabel;
    private IdClassPair workflowObject;
    /**
     * Null when the row's linked class name column is null.
     */
    private IdClassPair linkedObject;
    /**
     * TaskInstanceProjectionResultTransformer does not fill this field, so it is null on
     * transformed rows unless a caller sets it.
     */
    private String processName;
    /**
     * Key for XWECache.getProcessMetaData, the lookup that the builder and the dashboard filter
     * perform.
     */
    private String processClassName;
    /**
     * Converted into the business process instance id with String.valueOf.
     */
    private Long processId;
    private String module;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskLabel() {
        return taskLabel;
    }

    public void setTaskLabel(String taskLabel) {
        this.taskLabel = taskLabel;
    }

    public IdClassPair getWorkflowObject() {
        return workflowObject;
    }

    public void setWorkflowObject(IdClassPair workflowObject) {
        this.workflowObject = workflowObject;
    }

    public IdClassPair getLinkedObject() {
        return linkedObject;
    }

    public void setLinkedObject(IdClassPair linkedObject) {
        this.linkedObject = linkedObject;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getProcessClassName() {
        return processClassName;
    }

    public void setProcessClassName(String processClassName) {
        this.processClassName = processClassName;
    }

    public void setProcessId(Long processId) {
        this.processId = processId;
    }

    public Long getProcessId() {
        return this.processId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

}
