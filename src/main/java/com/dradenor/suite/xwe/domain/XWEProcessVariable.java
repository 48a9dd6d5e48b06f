/*
 * Embeddable JPA value with two string fields; JPA needs the no-argument constructor, and equality
 * covers both key and value.
 */
package com.dradenor.suite.xwe.domain;

import java.io.Serializable;

import javax.persistence.Embeddable;

/**
 * Key/value pair owned by a process instance, a value object kept in the instance's variable
 * collection.
 */
@Embeddable
public class XWEProcessVariable implements Serializable {

    /**
     * Package-private and without a setter, so apart from the constructor only same-package code
     * or the persistence provider sets it.
     */
    String variableKey;

    String variableValue;

    public XWEProcessVariable() {
    }

    public XWEProcessVariable(String variableKey, String variableValue) {
        this.variableKey = variableKey;
        this.variableValue = variableValue;
    }

    public String getVariableKey() {
        return variableKey;
    }

    public String getVariableValue() {
        return variableValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain one.
        if (o == null || getClass() != o.getClass()) return false;

        XWEProcessVariable that = (XWEProcessVariable) o;
        return (variableKey == null ? that.variableKey == null : variableKey.equals(that.variableKey))
                && (variableValue == null ? that.variableValue == null : variableValue.equals(that.variableValue));
    }

    @Override
    public int hashCode() {
        // e.g. key hash 1 and value hash 2 give 31 * 1 + 2 = 33; null parts count as 0, matching
        // how equals treats nulls.
        return 31 * (variableKey == null ? 0 : variableKey.hashCode()) + (variableValue == null ? 0 : variableValue.hashCode());
    }
}
