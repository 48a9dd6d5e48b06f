/*
 * Builds, for every versioned concrete entity in the Hibernate configuration, a description that
 * pairs each original table column with its audit table column, then turns each description into
 * either a check query or a repair insert. generateSQLDescriptionData walks the class mappings,
 * collects property names on both sides, resolves each name to a single column and flags
 * identifier columns as conditions; the discriminator column is appended last.
 * buildCheckSqlStatement reports original rows that lack an audit row of revision type 0, and
 * buildUpdateSqlStatement inserts those missing rows using the inherited revision fields. A name
 * that cannot be resolved to exactly one column stops generation with SQLGeneratorException.
 */
package com.dradenor.suite.modules.audit.newapproach.sql.generator;

import com.dradenor.suite.kernel.util.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.hibernate.MappingException;
import org.hibernate.cfg.Configuration;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.KeyValue;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.SimpleValue;

/**
 * Helper-class of the sql description for the entity audit history.
 */
public class EntitySQLGenerator extends AbstractSQLGenerator {

    private static final String ID_PROPERTY_NAME = "id";

    /**
     * Passes the configuration to the superclass; the methods here read it back through the
     * inherited cfg field.
     */
    public EntitySQLGenerator(final Configuration cfg) {
        super(cfg);
    }

    /**
     * Registers one AuditSQLDescription per class mapping that is versioned and not abstract;
     * abstract and unversioned classes get no description and therefore no statements. Each
     * description is filled with one column pair per merged property name, followed by the
     * discriminator pair if both sides have one.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void generateSQLDescriptionData() {
        final Iterator<PersistentClass> iter = cfg.getClassMappings();
        while (iter.hasNext()) {
            final PersistentClass originalPersistentClass = iter.next();
            if (!verCfg.getEntCfg().isVersioned(originalPersistentClass.getEntityName()) || originalPersistentClass.isAbstract()) {
                continue;
            }
            // The audit mapping is looked up in the same Hibernate configuration under the derived
            // audit entity name, so audit classes must already be mapped there; a null mapping is
            // rejected by getTableName.
            final String auditEntityName = verCfg.getAuditEntCfg().getAuditEntityName(originalPersistentClass.getEntityName());
            final PersistentClass auditPersistentClass = cfg.getClassMapping(auditEntityName);

            final String originalTableName = getTableName(originalPersistentClass);
            final String auditTableName = getTableName(auditPersistentClass);

            final AuditSQLDescription auditSQLDescription = registerAuditSQLDescription(originalTableName, auditTableName);

            // Original names have component parts expanded to dotted names, while audit names are
            // taken flat; mergeProperties pairs them, and each pair becomes one column
            // description.
            final Map<String,String> originalToAuditPropertyNames =
                    mergeProperties(getOriginalPropertyNames(originalPersistentClass),
                            getAuditPropertyNames(auditPersistentClass));

            for (final Map.Entry<String,String> propertyEntry : originalToAuditPropertyNames.entrySet()) {
                // Both names must resolve to exactly one physical column, otherwise generation
                // aborts with SQLGeneratorException.
                final String originalColumnName = getColumnName(originalPersistentClass, propertyEntry.getKey());
                final String auditColumnName = getColumnName(auditPersistentClass, propertyEntry.getValue());

                // Identifier properties, including every part of a composite identifier, become
                // condition columns.
                auditSQLDescription.addColumnDescription(new ColumnDescription(originalColumnName, auditColumnName,
                                                                    getIdentifierPropertyNames(originalPersistentClass).contains(propertyEntry.getKey())));
            }

            // The discriminator pair goes in after the property pairs, and only when both tables
            // have a discriminator column.
            addDiscriminatorColumnIfExist(auditSQLDescription, originalPersistentClass,
                                          auditPersistentClass);
        }
    }

    /**
     * Produces a query that yields a single fixed message row when some original row has no audit
     * row with matching condition columns and revision type 0; an empty result means the audit
     * table covers every original row. For example, with audit table ORDERS_AUD the message reads
     * 'ORDERS_AUD contains incorrect audit data'. The original table is aliased o and the audit
     * table a, and DISTINCT collapses any number of offending rows into one message.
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
                        .append(" WHERE NOT EXISTS ")
                        .toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("( SELECT 1 FROM ")
                        .append(getTableNameWithAlias(description.getAuditTableName(), "a"))
                        .append(" WHERE ")
                        .toString());
        builder.append(getConditionWithAlias("o", "a", description.getColumnDescriptions()));
        // Only audit rows whose revision-type column is 0 count as a match; rows of any other
        // revision type do not satisfy the check.
        builder.append(new StringBuilder(" AND ")
                            .append(makePairWithDot("a", revisionTypeFieldName))
                            .append("=0)")
                            .toString());
        builder.append(getLineSeparator());
        // A line holding only a slash closes each statement, keeping statements apart when several
        // are written one after another.
        builder.append("/");
        builder.append(getLineSeparator());

        return builder.toString();
    }

    /**
     * Produces an INSERT ... SELECT that copies each original row lacking a revision-type-0 audit
     * row into the audit table, stamped with revisionNumber and revision type 0. Its filter is the
     * same NOT EXISTS clause as in buildCheckSqlStatement, so it targets the rows the check
     * reports. For instance, an ORDERS row with no matching ORDERS_AUD row gets one new audit row,
     * while a row that already has one is left out.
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
        // Target list: audit column names without alias, then the revision and revision-type
        // columns. The SELECT list below must keep the same order, and both lists are built from
        // the same column set.
        builder.append(new StringBuilder("(")
                            .append(getColumnsWithAlias("", description.getColumnDescriptions(), true))
                            .append(", ")
                            .append(revisionFieldName)
                            .append(", ")
                            .append(revisionTypeFieldName)
                            .append(")")
                            .toString());
        builder.append(getLineSeparator());
        // revisionNumber is spliced in as literal SQL text, and the constant 0 fills the
        // revision-type column.
        builder.append(new StringBuilder("SELECT ")
                            .append(getColumnsWithAlias("o", description.getColumnDescriptions(), false))
                            .append(", ")
                            .append(revisionNumber)
                            .append(", 0")
                            .toString());
        builder.append(getLineSeparator());
        builder.append(new StringBuilder("FROM ")
                            .append(getTableNameWithAlias(description.getOriginalTableName(), "o"))
                            .append(" WHERE NOT EXISTS ")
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
     * Collects property names of the original class and, by recursion, of all its superclasses,
     * plus identifier names; duplicates collapse in the set. Properties whose value is not a
     * SimpleValue, such as collections, and properties with no column are skipped. A Component is
     * itself a SimpleValue, so it passes that test and is then replaced by its parts as named by
     * getComponentPropertyNames with a dot separator. Properties reached only through a join to
     * another table are not returned by getUnjoinedPropertyIterator and so are not collected.
     */
    @SuppressWarnings("unchecked")
    private static Set<String> getOriginalPropertyNames(final PersistentClass original) {
        if (original == null) {
            throw new IllegalArgumentException("'original' cannot be null.");
        }
        final Set<String> propertyNames = new HashSet<>();

        if (original.getSuperclass() != null) {
            propertyNames.addAll(getOriginalPropertyNames(original.getSuperclass()));
        }

        propertyNames.addAll(getIdentifierPropertyNames(original));

        final Iterator<Property> propIterator = (Iterator<Property>)original.getUnjoinedPropertyIterator();
        while (propIterator.hasNext()) {
            final Property prop = propIterator.next();
            if (!(prop.getValue() instanceof SimpleValue) || (prop.getColumnSpan() == 0)) {
                continue;
            }
            if (prop.getValue() instanceof Component) {
                propertyNames.addAll(getComponentPropertyNames(prop, "."));
            } else {
                propertyNames.add(prop.getName());
            }
        }

        return propertyNames;
    }

    /**
     * Performs the same walk over the audit class and its superclasses, but each qualifying
     * property is added under its own name with no component expansion.
     */
    @SuppressWarnings("unchecked")
    private static Set<String> getAuditPropertyNames(final PersistentClass audit) {
        if (audit == null) {
            throw new IllegalArgumentException("'audit' cannot be null.");
        }

        final Set<String> propertyNames = new HashSet<>();

        if(audit.getSuperclass() != null){
            propertyNames.addAll(getAuditPropertyNames(audit.getSuperclass()));
        }

        propertyNames.addAll(getIdentifierPropertyNames(audit));

        final Iterator<Property> propIterator = (Iterator<Property>)audit.getUnjoinedPropertyIterator();
        while (propIterator.hasNext()) {
            final Property prop = propIterator.next();

            if (!(prop.getValue() instanceof SimpleValue) || (prop.getColumnSpan() == 0)) {
                continue;
            }

            propertyNames.add(prop.getName());
        }

        return propertyNames;
    }

    /**
     * Returns the identifier property name for a simple identifier, or the name of each part for a
     * composite identifier, and an empty set when the class has no identifier property. The class
     * test uses exact equality, so a subclass of SimpleValue or Component ends in the Unknown
     * identifier type exception.
     */
    @SuppressWarnings("unchecked")
    private static Set<String> getIdentifierPropertyNames(final PersistentClass pc) {
        if (pc == null) {
            throw new IllegalArgumentException("'pc' cannot be null.");
        }
        final Set<String> propertyNames = new HashSet<>();

        if (pc.hasIdentifierProperty()) {
            final KeyValue identifierValue = (KeyValue) pc.getIdentifierProperty().getValue();

            if (SimpleValue.class.equals(identifierValue.getClass())) {
                propertyNames.add(pc.getIdentifierProperty().getName());
            } else if (Component.class.equals(identifierValue.getClass())) {
                final Iterator<Property> propIterator = ((Component)identifierValue).getPropertyIterator();
                while (propIterator.hasNext()) {
                    final Property prop = propIterator.next();
                    propertyNames.add(prop.getName());
                }
            } else {
                throw new SQLGeneratorException("Unknown identifier type");
            }
        }

        return propertyNames;
    }

    /**
     * Resolves a property name to one column in a fixed order: first against the identifier (the
     * simple identifier when the name matches, or a part of a composite identifier), then through
     * getReferencedProperty, which is also the path dotted component names take. A
     * MappingException at either step only means no match there. For example, with composite
     * identifier parts orderId and line, the name line resolves in the first step, while customer
     * falls through to the second; if neither step yields a non-blank name, SQLGeneratorException
     * names the entity and property.
     */
    private static String getColumnName(final PersistentClass pc, final String propertyName) {
        if (pc == null) {
            throw new IllegalArgumentException("'pc' cannot be null.");
        }
        if (StringUtil.isNullOrBlank(propertyName)) {
            throw new IllegalArgumentException("'propertyName' cannot be null or empty.");
        }

        String columnName = null;
        if (pc.hasIdentifierProperty()) {
            final KeyValue identifierValue = (KeyValue) pc.getIdentifierProperty().getValue();

            if (SimpleValue.class.equals(identifierValue.getClass())) {
                if (propertyName.equals(pc.getIdentifierProperty().getName())){
                    columnName = getColumnNameByProperty(pc.getIdentifierProperty());
                }
            } else if (Component.class.equals(identifierValue.getClass())) {
                try {
                    columnName = getColumnNameByProperty(((Component)identifierValue).getProperty(propertyName));
                } catch (final MappingException e) {
                    //There is no property
                }
            } else {
                throw new SQLGeneratorException("Unknown identifier type");
            }
        }

        if (StringUtil.isNullOrBlank(columnName)) {
            try {
                columnName = getColumnNameByProperty(pc.getReferencedProperty(propertyName));
            } catch (final MappingException e) {
                //There is no property
            }
        }

        if (StringUtil.isNullOrBlank(columnName)) {
            throw new SQLGeneratorException(new StringBuilder("Cannot find column name for ")
                                                    .append(pc.getEntityName())
                                                    .append(".")
                                                    .append(propertyName)
                                                    .toString());
        }

        return columnName;
    }

    /**
     * Accepts only single-column properties; a property spanning two columns, such as a two-column
     * component, throws. Returns null when the property lists no column, which getColumnName
     * treats as not found.
     */
    @SuppressWarnings("unchecked")
    private static String getColumnNameByProperty(final Property property) {
        if (property == null) {
            throw new IllegalArgumentException("'property' cannot be null.");
        }
        if (property.getColumnSpan() != 1) {
            throw new SQLGeneratorException(new StringBuilder("Property '")
                                                        .append(property.getName())
                                                        .append("' can be mapped for several column.")
                                                        .toString());
        }
        if (property.getColumnIterator().hasNext()) {
            return((Column)property.getColumnIterator().next()).getName();
        }

        return null;
    }

    /**
     * Adds the discriminator column as a non-condition column only when both mappings have one; if
     * only one side has one, nothing is added. The two names must compare equal, so the audit name
     * also serves for the original side.
     */
    @SuppressWarnings("unchecked")
    private static void addDiscriminatorColumnIfExist(final AuditSQLDescription description, final PersistentClass originalPc,
                                                      final PersistentClass auditPc) {
        if (description == null) {
            throw new IllegalArgumentException("'description' cannot be null.");
        }
        if (originalPc == null) {
            throw new IllegalArgumentException("'originalPc' cannot be null.");
        }
        if (auditPc == null) {
            throw new IllegalArgumentException("'auditPc' cannot be null.");
        }

        final String originalColName = getDiscriminatorColumnName(originalPc);
        final String auditColName = getDiscriminatorColumnName(auditPc);

        if (StringUtil.notNullOrBlank(originalColName) && StringUtil.notNullOrBlank(auditColName)) {
            if (!StringUtil.compareStrings(originalColName, auditColName)) {
                throw new SQLGeneratorException("Discriminator column names are different");
            }
            description.addColumnDescription(new ColumnDescription(auditColName, auditColName, false));
        }
    }

    private static String getTableName(final PersistentClass pc) {
        if (pc == null) {
            throw new IllegalArgumentException("'pc' cannot be null.");
        }
        return pc.getIdentityTable().getName();
    }

    /**
     * Returns the name of the first discriminator column, or null when there is no discriminator
     * or it lists no column.
     */
    @SuppressWarnings("unchecked")
    private static String getDiscriminatorColumnName(final PersistentClass pc) {
        if (pc == null) {
            throw new IllegalArgumentException("'pc' cannot be null.");
        }
        if ((pc.getDiscriminator() != null) && pc.getDiscriminator().getColumnIterator().hasNext()) {
            return ((Column)pc.getDiscriminator().getColumnIterator().next()).getName();
        }

        return null;
    }
}
