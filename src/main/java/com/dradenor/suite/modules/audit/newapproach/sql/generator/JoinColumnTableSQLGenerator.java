/*
 * Specializes the join-table generator for collections whose element is exactly a OneToMany. The
 * audit table name is derived from the owner table and collection table names. The check and
 * update statements follow the entity pattern, but first require every condition column of the
 * original row to be non-null, so original rows with a null condition column are neither reported
 * nor copied.
 */
package com.dradenor.suite.modules.audit.newapproach.sql.generator;

import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Set;

import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Collection;
import org.hibernate.mapping.OneToMany;

public class JoinColumnTableSQLGenerator extends JoinTableSQLGenerator {

    public JoinColumnTableSQLGenerator(final Configuration cfg) {
        super(cfg);
    }

    /**
     * Uses exact class comparison, so only a plain OneToMany element qualifies, never a subclass
     * or any other element type.
     */
    @Override
    protected boolean isAllowForCollectionType(final Collection collection) {
        if (collection == null) {
            throw new IllegalArgumentException("'collection' cannot be null.");
        }
        return OneToMany.class.equals(collection.getElement().getClass());
    }

    /**
     * Builds owner table name, underscore, collection table name (ORDERS and ITEMS give
     * ORDERS_ITEMS) and passes it to getAuditTableName together with the fixed entity name
     * argument "@@@". String.valueOf turns a null owner table name into the text null rather than
     * failing.
     */
    @Override
    protected String generateAuditJoinTableName(final Collection collection) {
        if (collection == null) {
            throw new IllegalArgumentException("'collection' cannot be null.");
        }
        return verCfg.getAuditEntCfg()
                .getAuditTableName("@@@",
                        new StringBuilder(String.valueOf(collection.getTable().getName()))
                            .append("_")
                            .append(collection.getCollectionTable().getName())
                            .toString());
    }

    /**
     * Same shape as the entity check query, with one extra filter before NOT EXISTS: all condition
     * columns of alias o must be non-null. For condition columns ORDER_ID and ITEM_ID, a row with
     * ORDER_ID null is skipped even when no audit row exists for it.
     */
    @Override
    protected String buildCheckSqlStatement(final AuditSQLDescription description) {
        if (description == null) {
            throw new IllegalArgumentException("'description' cannot be null.");
        }

        final StringBuilder builder= new StringBuilder();

        builder.append(new StringBuilder("SELECT DISTINCT '")
                                         .append(description.getAuditTableName())
                                         .append(" contains incorrect audit data' as msg")
                                         .toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("FROM ")
                            .append(getTableNameWithAlias(description.getOriginalTableName(), "o"))
                            .append(" WHERE ")
                            .toString());
        builder.append(new StringBuilder(getConditionNotNullWithAlias("o", description.getColumnDescriptions()))
                            .append(" AND NOT EXISTS ")
                            .toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("( SELECT 1 FROM ")
                        .append(getTableNameWithAlias(description.getAuditTableName(), "a"))
                        .append(" WHERE ")
                        .toString());
        builder.append(getConditionWithAlias("o", "a", description.getColumnDescriptions()));
        builder.append(new StringBuilder(" AND ")
                            .append(makePairWithDot("a", revisionTypeFieldName))
                            .append("=0)")
                            .toString());
        builder.append(getLineSeparator());
        builder.append("/");
        builder.append(getLineSeparator());

        return builder.toString();
    }

    /**
     * Inserts missing audit rows stamped with revisionNumber and revision type 0. It uses the same
     * non-null filter and NOT EXISTS clause as the check query above, so it copies the rows that
     * query would report.
     */
    @Override
    protected String buildUpdateSqlStatement(final AuditSQLDescription description) {
        if (description == null) {
            throw new IllegalArgumentException("'description' cannot be null.");
        }

        final StringBuilder builder = new StringBuilder();

        builder.append(new StringBuilder("INSERT INTO ")
                                .append(description.getAuditTableName())
                                .toString());
        builder.append(new StringBuilder("(")
                            .append(getColumnsWithAlias("", description.getColumnDescriptions(), true))
                            .append(", ")
                            .append(revisionFieldName)
                            .append(", ")
                            .append(revisionTypeFieldName)
                            .append(")")
                            .toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("SELECT ")
                            .append(getColumnsWithAlias("o", description.getColumnDescriptions(), false))
                            .append(", ")
                            .append(revisionNumber)
                            .append(", 0")
                            .toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("FROM ")
                            .append(getTableNameWithAlias(description.getOriginalTableName(), "o"))
                            .append(" WHERE ")
                            .toString());
        builder.append(new StringBuilder(getConditionNotNullWithAlias("o", description.getColumnDescriptions()))
                            .append(" AND NOT EXISTS ")
                            .toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("( SELECT 1 FROM ")
                        .append(getTableNameWithAlias(description.getAuditTableName(), "a"))
                        .append(" WHERE ")
                        .toString());
        builder.append(getConditionWithAlias("o", "a", description.getColumnDescriptions()));
        builder.append(new StringBuilder(" AND ")
                            .append(makePairWithDot("a", revisionTypeFieldName))
                            .append("=0)")
                            .toString());
        builder.append(getLineSeparator());
        builder.append("/");
        builder.append(getLineSeparator());

        return builder.toString();
    }

    /**
     * Joins one IS NOT NULL test per condition column with AND and skips non-condition columns;
     * the separator is added only once the builder already holds a term. Returns an empty string
     * when no column is a condition column. For two condition columns X and Y, the result is the
     * makePairWithDot pair of alias and X followed by IS NOT NULL, then AND, then the same for Y.
     */
    private static String getConditionNotNullWithAlias(final String alias, final Set<ColumnDescription> columns) {
        if (StringUtil.isNullOrBlank(alias)) {
            throw new IllegalArgumentException("'alias' cannot be null or empty.");
        }
        if (columns == null) {
            throw new IllegalArgumentException("'columns' cannot be null.");
        }

        final StringBuilder builder = new StringBuilder();

        for(final ColumnDescription col : columns){
            if (col.isCondition()) {
                if (builder.length() > 0) {
                    builder.append(" AND ");
                }
                builder.append(new StringBuilder(String.valueOf(makePairWithDot(alias, col.getOriginalColName())))
                                        .append(" IS NOT NULL")
                                        .toString());
            }
        }

        return builder.toString();
    }
}
