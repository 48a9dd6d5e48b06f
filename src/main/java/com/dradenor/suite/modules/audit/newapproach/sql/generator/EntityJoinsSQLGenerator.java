/*
 * Builds check and repair SQL for the join tables of audited to-one relations. For each versioned,
 * non-abstract entity, it pairs original and audit properties that are mapped through a secondary
 * join. It keeps the pairs whose Envers relation type is TO_ONE and registers their two tables,
 * with every original column as a condition column. The check statement reports an audit table
 * when some original row has no audit row with equal column values. The update statement inserts
 * those missing rows with the stored revision number.
 */
package com.dradenor.suite.modules.audit.newapproach.sql.generator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.hibernate.cfg.Configuration;
import org.hibernate.envers.entities.RelationDescription;
import org.hibernate.envers.entities.RelationType;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.SimpleValue;
import org.hibernate.mapping.Table;

public class EntityJoinsSQLGenerator extends AbstractSQLGenerator {
    public EntityJoinsSQLGenerator(Configuration cfg) {
        super(cfg);
    }

    @Override
    protected void generateSQLDescriptionData() {
        Iterator<PersistentClass> iter = cfg.getClassMappings();
        while (iter.hasNext()) {
            PersistentClass originalPersistentClass = iter.next();
            if (verCfg.getEntCfg().isVersioned(originalPersistentClass.getEntityName())
                && ! originalPersistentClass.isAbstract()
            ) {
                String originalEntityName = originalPersistentClass.getEntityName();
                String auditEntityName = verCfg.getAuditEntCfg().getAuditEntityName(originalPersistentClass.getEntityName());
                PersistentClass auditPersistentClass = cfg.getClassMapping(auditEntityName);
                // Keys are original property names and values are audit names, as matched by
                // mergeProperties; component sub-properties appear in dotted form on the original
                // side.
                Map<String, String> originalToAuditPropertyNames =  mergeProperties(getJoinsOriginalPropertyNames(originalPersistentClass), getJoinsAuditPropertyNames(auditPersistentClass));

                for (Map.Entry<String, String> propertyEntry : originalToAuditPropertyNames.entrySet()) {
                    RelationDescription relationDescription = verCfg.getEntCfg().getRelationDescription(originalEntityName, propertyEntry.getKey());
                    // Properties with no relation description or with another relation type are
                    // skipped.
                    if (relationDescription == null || ! RelationType.TO_ONE.equals(relationDescription.getRelationType()))
                        continue;
                    // Each table is the one holding the property value's columns, taken separately
                    // from the original and the audit mapping.
                    Table originalTable = originalPersistentClass.getProperty(propertyEntry.getKey()).getValue().getTable();
                    Table auditTable = auditPersistentClass.getProperty(propertyEntry.getValue()).getValue().getTable();
                    AuditSQLDescription auditSQLDescription = registerAuditSQLDescription(originalTable.getName(), auditTable.getName());
                    // Exactly two columns are required, e.g. a table with a third column stops the
                    // whole run with SQLGeneratorException.
                    if (originalTable.getColumnSpan() != 2) {
                        throw new SQLGeneratorException(new StringBuilder("Table should contains 2 fields. Table=: ").append(originalTable.getName()).toString());
                    }
                    Iterator columnIterator = originalTable.getColumnIterator();
                    while (columnIterator.hasNext()) {
                        Column column = (Column) columnIterator.next();
                        // The same name is used on both sides, and every column is a condition, so
                        // matching compares whole rows.
                        auditSQLDescription.addColumnDescription(new ColumnDescription(column.getName(), column.getName(), true));
                    }
                }
            }
        }
    }

    @Override
    protected String buildCheckSqlStatement(AuditSQLDescription description) {
        if (description == null) {
            throw new IllegalArgumentException("'description' cannot be null.");
        }


        StringBuilder builder = new StringBuilder();
        // DISTINCT reduces the output to one message row whenever at least one original row has no
        // audit row equal on all condition columns.
        builder.append(new StringBuilder("SELECT DISTINCT '").append(description.getAuditTableName()).append(" contains incorrect audit data' as msg").toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("FROM ").append(getTableNameWithAlias(description.getOriginalTableName(), "o")).append(" WHERE NOT EXISTS ").toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("( SELECT 1 FROM ").append(getTableNameWithAlias(description.getAuditTableName(), "a")).append(" WHERE ").toString());
        builder.append(getConditionWithAlias("o", "a", description.getColumnDescriptions()));
        builder.append(" )");
        builder.append(getLineSeparator());
        // A '/' line follows each statement, separating it from the next in the joined script.
        builder.append("/");
        builder.append(getLineSeparator());
        return builder.toString();
    }

    @Override
    protected String buildUpdateSqlStatement(AuditSQLDescription description) {
        if (description == null) {
            throw new IllegalArgumentException("'description' cannot be null.");
        }


        StringBuilder builder = new StringBuilder();
        builder.append(new StringBuilder("INSERT INTO ").append(description.getAuditTableName()).toString());
        // The insert and select column lists come from two iterations of the same unchanged set,
        // so their orders line up. E.g. columns person_id and role_id, revision field REV and
        // revision 42 give 'INSERT INTO PERSON_ROLE_AUD(person_id, role_id, REV) SELECT
        // o.person_id, o.role_id, 42 FROM PERSON_ROLE o WHERE NOT EXISTS ...'.
        builder.append(new StringBuilder("(").append(getColumnsWithAlias("", description.getColumnDescriptions(), true)).append(", ").append(this.revisionFieldName).append(")").toString());
        builder.append(getLineSeparator());
        // A null revisionNumber, as before any UPDATE run, is appended as the text null.
        builder.append(new StringBuilder("SELECT ").append(getColumnsWithAlias("o", description.getColumnDescriptions(), false)).append(", ").append(this.revisionNumber).toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("FROM ").append(getTableNameWithAlias(description.getOriginalTableName(), "o")).append(" WHERE NOT EXISTS ").toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("( SELECT 1 FROM ").append(getTableNameWithAlias(description.getAuditTableName(), "a")).append(" WHERE ").toString());
        builder.append(getConditionWithAlias("o", "a", description.getColumnDescriptions()));
        builder.append(" )");
        builder.append(getLineSeparator());
        builder.append("/");
        builder.append(getLineSeparator());
        return builder.toString();
    }

    /**
     * Walks up the superclass chain and collects properties that sit in a secondary join, have a
     * SimpleValue and span at least one column. Component properties expand to 'parent.child'
     * names, which mergeProperties then looks for in underscore form.
     */
    private static Set<String> getJoinsOriginalPropertyNames(PersistentClass original) {
        if (original == null) {
            throw new IllegalArgumentException("'original' cannot be null.");
        }

        Set<String> propertyNames = new HashSet<String>();
        if (original.getSuperclass() != null) {
            propertyNames.addAll(getJoinsOriginalPropertyNames(original.getSuperclass()));
        }
        Iterator propIterator = original.getPropertyIterator();
        while (propIterator.hasNext()) {
            Property prop = (Property) propIterator.next();
            if (original.getJoinNumber(prop) == 0
                    || ! (prop.getValue() instanceof SimpleValue)
                    || prop.getColumnSpan() == 0)
                continue;
            if (prop.getValue() instanceof Component) {
                propertyNames.addAll(getComponentPropertyNames(prop, "."));
            } else {
                propertyNames.add(prop.getName());
            }
        }
        return propertyNames;
    }

    /**
     * Uses the same filter as the original side but does not expand components, so audit names are
     * compared as mapped.
     */
    private static Set<String> getJoinsAuditPropertyNames(PersistentClass audit) {
        if (audit == null) {
            throw new IllegalArgumentException("'audit' cannot be null.");
        }

        Set<String> propertyNames = new HashSet<String>();
        if (audit.getSuperclass() != null) {
            propertyNames.addAll(getJoinsAuditPropertyNames(audit.getSuperclass()));
        }
        Iterator propIterator = audit.getPropertyIterator();
        while (propIterator.hasNext()) {
            Property prop = (Property) propIterator.next();
            if (audit.getJoinNumber(prop) == 0
                    || ! (prop.getValue() instanceof SimpleValue)
                    || prop.getColumnSpan() == 0)
                continue;
            propertyNames.add(prop.getName());
        }
        return propertyNames;
    }
}
