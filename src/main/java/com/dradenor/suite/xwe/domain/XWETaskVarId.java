/*
 * Composite key of a task variable: the owning task id plus the variable key. It is embedded in
 * XWETaskVariable, where its fields map to FKTASKINST_ID and TV_KEY. The accessors are
 * package-private, so only this package builds or changes keys.
 */
package com.dradenor.suite.xwe.domain;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
class XWETaskVarId implements Serializable {

    Long taskId;
    String variableKey;

    Long getTaskId() {
        return taskId;
    }

    void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    String getVariableKey() {
        return variableKey;
    }

    void setVariableKey(String variableKey) {
        this.variableKey = variableKey;
    }

    /**
     * Two keys are equal only when their classes match exactly and both fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        XWETaskVarId that = (XWETaskVarId) o;

        if (!taskId.equals(that.taskId)) return false;
        if (!variableKey.equals(that.variableKey)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = taskId.hashCode();
        result = 31 * result + variableKey.hashCode();
        return result;
    }
}
