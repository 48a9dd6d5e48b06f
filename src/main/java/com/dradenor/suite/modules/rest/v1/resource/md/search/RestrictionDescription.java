/*
 * Mutable bean of one search restriction: a Condition that applies a value to a property or to a
 * filter column.
 */
package com.dradenor.suite.modules.rest.v1.resource.md.search;

import com.dradenor.suite.datasource.filter.Condition;

/**
 * Restriction of a master data search: condition on a property (or on a configured filter column) with a value.
 */
public class RestrictionDescription {
    private String property;

    /**
     * Nothing here ensures that exactly one of property and columnIdentifier is set.
     */
    private String columnIdentifier;

    private Condition condition;

    /**
     * Typed as Object, so any parsed value fits. It is not checked against the condition here.
     */
    private Object value;

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getColumnIdentifier() {
        return columnIdentifier;
    }

    public void setColumnIdentifier(String columnIdentifier) {
        this.columnIdentifier = columnIdentifier;
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
