/*
 * Stores one string value under a key for a task instance. The embedded XWETaskVarId is the
 * primary key and supplies the FKTASKINST_ID column that the variable set in XWETaskInstance joins
 * on.
 */
package com.dradenor.suite.xwe.domain;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;

@Entity(name = "XSWE_TASKVAR")
public class XWETaskVariable {

    @EmbeddedId
    @AttributeOverrides({
            @AttributeOverride(name = "taskId", column = @Column(name = "FKTASKINST_ID")),
            @AttributeOverride(name = "variableKey", column = @Column(name = "TV_KEY"))
    })
    XWETaskVarId taskVarId;

    @Column(name = "TV_VALUE")
    String variableValue;

    public XWETaskVariable() {
    }

    /**
     * Sets only the key; the task id stays null until XWETaskInstance.addTaskVariable or
     * setTaskVariables fills it.
     */
    public XWETaskVariable(String variableKey, String variableValue) {
        this.taskVarId = new XWETaskVarId();
        this.taskVarId.setVariableKey(variableKey);
        this.variableValue = variableValue;
    }

    /**
     * Reads through taskVarId, which the no-argument constructor leaves null until JPA or
     * setTaskVarId assigns it.
     */
    public String getVariableKey() {
        return taskVarId.getVariableKey();
    }

    public void setTaskVarId(XWETaskVarId taskVarId) {
        this.taskVarId = taskVarId;
    }

    public XWETaskVarId getTaskVarId() {
        return taskVarId;
    }

    public Object getVariableValue() {
        return variableValue;
    }

    public void setVariableValue(String variableValue) {
        this.variableValue = variableValue;
    }
}
