/*
 * Pairs a column name in the original table with its name in the audit table, plus a flag that
 * marks the pair as a join condition.
 */
package com.dradenor.suite.modules.audit.newapproach.sql.generator;

/**
 * This is a part of the Aggregate object.
 */
public class ColumnDescription
{
    private String originalColName;
    private String auditColName;
    /**
     * When true, getConditionWithAlias turns the pair into an 'o.col=a.col' term; when false, the
     * pair appears only in column lists.
     */
    private boolean condition = false;

    public ColumnDescription(String originalColName, String auditColName, boolean condition) {
        this.originalColName = originalColName;
        this.auditColName = auditColName;
        this.condition = condition;
    }

    public String getOriginalColName()
    {
        return originalColName;
    }

    public String getAuditColName()
    {
        return auditColName;
    }

    public boolean isCondition() {
        return condition;
    }

    /**
     * All three fields take part, so the same names with a different condition flag form two
     * distinct entries in a description's set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ColumnDescription that = (ColumnDescription) o;

        if (condition != that.condition) return false;
        if (auditColName != null ? !auditColName.equals(that.auditColName) : that.auditColName != null) return false;
        if (originalColName != null ? !originalColName.equals(that.originalColName) : that.originalColName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = originalColName != null ? originalColName.hashCode() : 0;
        result = 31 * result + (auditColName != null ? auditColName.hashCode() : 0);
        result = 31 * result + (condition ? 1 : 0);
        return result;
    }
}
