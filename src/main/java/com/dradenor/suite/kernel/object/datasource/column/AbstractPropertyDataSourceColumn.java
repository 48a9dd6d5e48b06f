/*
 * Base for data source columns bound to a property path; subclasses supply the rest of the column
 * contract. It carries a mutable property and related property, matches cell values against filter
 * values for a given condition, and defines equality and hashing on those two strings alone, so
 * changing either after a column is put in a hash set or map loses it there.
 */
package com.dradenor.suite.kernel.object.datasource.column;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.datasource.projection.IPropertyDataSourceColumn;

import java.io.Serializable;

/**
 * Column holding a property path (and optionally the related property it is shown for). Columns
 * are equal when they hold the same property and related property.
 */
public abstract class AbstractPropertyDataSourceColumn implements IPropertyDataSourceColumn, Serializable {

    /**
     * Protected so subclasses can read it directly; null until set by a constructor or the setter.
     */
    protected String property;

    private String relatedProperty;

    protected AbstractPropertyDataSourceColumn() {
    }

    protected AbstractPropertyDataSourceColumn(String property) {
        this.property = property;
    }

    protected AbstractPropertyDataSourceColumn(String property, String relatedProperty) {
        this.property = property;
        this.relatedProperty = relatedProperty;
    }

    @Override
    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getRelatedProperty() {
        return relatedProperty;
    }

    public void setRelatedProperty(String relatedProperty) {
        this.relatedProperty = relatedProperty;
    }

    /**
     * Whether a cell value of this column passes a filter value; a null filter passes everything.
     * Values are compared by equals, and by their natural order for GREATER_THAN and LESS_THAN;
     * the text conditions work on the values' text.
     */
    @SuppressWarnings("unchecked")
    public <T> boolean checkFilterSatisfaction(T columnValue, T filterValue, Condition condition) {
        // Checked first, so a missing filter value accepts any cell, even null, under any
        // condition.
        if (filterValue == null) {
            return true;
        }
        // A null cell passes only NOT_EQUALS; every other condition, including the comparisons and
        // text ones, rejects it before any cast or toString could fail.
        if (columnValue == null) {
            return Condition.NOT_EQUALS.equals(condition);
        }
        switch (condition) {
            case EQUALS:
                return columnValue.equals(filterValue);
            case NOT_EQUALS:
                return !columnValue.equals(filterValue);
            case GREATER_THAN:
                // A cell value that is not Comparable throws ClassCastException here; e.g. cell 5
                // against filter 3 compares positive, so the cell passes.
                return ((Comparable<T>) columnValue).compareTo(filterValue) > 0;
            case LESS_THAN:
                return ((Comparable<T>) columnValue).compareTo(filterValue) < 0;
            // Text conditions are case-sensitive and use toString of both sides, so numbers work
            // too: 1234 begins with 12.
            case BEGINS_WITH:
                return columnValue.toString().startsWith(filterValue.toString());
            case CONTAINS:
                return columnValue.toString().contains(filterValue.toString());
            case ENDS_WITH:
                return columnValue.toString().endsWith(filterValue.toString());
            default:
                throw new UnsupportedOperationException("Condition " + condition + " is not supported here");
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so columns of two different subclasses never equal each
        // other even with the same properties.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AbstractPropertyDataSourceColumn other = (AbstractPropertyDataSourceColumn) obj;
        return (property == null ? other.property == null : property.equals(other.property))
                && (relatedProperty == null ? other.relatedProperty == null : relatedProperty.equals(other.relatedProperty));
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields equals compares, with null counting as 0, so a column with
        // both fields null hashes to 0.
        return 31 * (property == null ? 0 : property.hashCode()) + (relatedProperty == null ? 0 : relatedProperty.hashCode());
    }
}
