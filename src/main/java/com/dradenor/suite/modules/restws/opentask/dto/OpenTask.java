/*
 * Carries one open workflow task as a REST transfer object that JAXB binds under the opentask XML
 * type name. Callers fill it through the setters, and serialisation reads the same fields. Every
 * value is held as plain text, so the due date reaches clients in whatever string form the caller
 * set, with no format checked here.
 */
package com.dradenor.suite.modules.restws.opentask.dto;

import com.dradenor.suite.modules.restws.core.dto.EntityRestObject;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "opentask", namespace = "http://vendor.example/suite/restws")
public class OpenTask extends EntityRestObject{

    /**
     * Nillable, so a null name is written as an explicit nil element rather than left out; the
     * same holds for each field annotated this way.
     */
    @XmlElement(nillable = true)
    private String taskName;

    @XmlElement(nillable = true)
    private String taskType;

    @XmlElement(nillable = true)
    private String title;

    @XmlElement(nillable = true)
    private String module;

    @XmlElement(nillable = true)
    private String dueDate;

    /**
     * Starts as an empty scope, so a new task has a scope to serialise unless setScope is later
     * given null.
     */
    @XmlElement(name = "scope", nillable = true)
    private OpenTaskScope scope = new OpenTaskScope();

    private String workflowObjectType;

    private String workflowObjectCode;
       
    public OpenTask() {
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public OpenTaskScope getScope() {
        return scope;
    }

    public void setScope(OpenTaskScope scope) {
        this.scope = scope;
    }

    public String getWorkflowObjectType() {
        return workflowObjectType;
    }

    public void setWorkflowObjectType(String workflowObjectType) {
        this.workflowObjectType = workflowObjectType;
    }

    public String getWorkflowObjectCode() {
        return workflowObjectCode;
    }

    public void setWorkflowObjectCode(String workflowObjectCode) {
        this.workflowObjectCode = workflowObjectCode;
    }    
}
