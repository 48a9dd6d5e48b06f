/*
 * Groups an original table name, its audit table name and the set of column pairs that link them.
 * registerAuditSQLDescription creates each instance; generators then add columns and read them
 * back to build statements.
 */
package com.dradenor.suite.modules.audit.newapproach.sql.generator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * This is Aggregate class.
 */
public class AuditSQLDescription {
    private String originalTableName;
    private String auditTableName;
    /**
     * Changed only through addColumnDescription; readers get an unmodifiable view.
     */
    private Set<ColumnDescription> columnDescriptions = new HashSet<ColumnDescription>();

    public AuditSQLDescription(String originalTableName, String auditTableName) {
        this.originalTableName = originalTableName;
        this.auditTableName = auditTableName;
    }

    public void addColumnDescription(ColumnDescription description) {
        if (description == null) {
            throw new IllegalArgumentException("'description' cannot be null.");
        }
        // Duplicates are ignored, with equality taken over both column names and the condition
        // flag.
        if (!columnDescriptions.contains(description)) {
            this.columnDescriptions.add(description);
        }
    }

    public String getOriginalTableName() {
        return originalTableName;
    }

    public String getAuditTableName() {
        return auditTableName;
    }

    public Set<ColumnDescription> getColumnDescriptions() {
        return Collections.unmodifiableSet(columnDescriptions);
    }

    /**
     * Equality and hashCode include the column set, so two descriptions for the same tables differ
     * once their columns differ; lookups by table pair use the predicate in AbstractSQLGenerator.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AuditSQLDescription that = (AuditSQLDescription) o;

        if (auditTableName != null ? !auditTableName.equals(that.auditTableName) : that.auditTableName != null)
            return false;
        if (originalTableName != null ? !originalTableName.equals(that.originalTableName) : that.originalTableName != null)
            return false;
        if (columnDescriptions != null ? !columnDescriptions.equals(that.columnDescriptions) : that.columnDescriptions != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = originalTableName != null ? originalTableName.hashCode() : 0;
        result = 31 * result + (auditTableName != null ? auditTableName.hashCode() : 0);
        result = 31 * result + (columnDescriptions != null ? columnDescriptions.hashCode() : 0);
        return result;
    }
}
