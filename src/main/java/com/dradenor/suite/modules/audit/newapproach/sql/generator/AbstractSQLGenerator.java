/*
 * Turns Hibernate mapping data into SQL scripts that check or repair audit tables. The constructor
 * reads the Envers audit configuration and the revision field names. Subclasses fill a shared set
 * of table-pair descriptions in generateSQLDescriptionData, through registerAuditSQLDescription.
 * generateSQL then joins one subclass-built statement per description, in CHECK or UPDATE mode.
 * generateSQLCheckColumnParameters reuses the same descriptions to emit queries that compare each
 * original column's type, length, precision and scale with its audit column. The static helpers
 * render table aliases, join conditions, column lists and the mapping between original and audit
 * property names.
 */
package com.dradenor.suite.modules.audit.newapproach.sql.generator;

import com.dradenor.suite.kernel.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.hibernate.cfg.Configuration;
import org.hibernate.envers.configuration.AuditConfiguration;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.Property;

/**
 * Main class which holds audit sql description objects
 */
public abstract class AbstractSQLGenerator {
    /**
     * Suffix of audit property names that mergeProperties strips to find the original property,
     * e.g. 'owner_id' gives 'owner'.
     */
    private static final String AUDIT_MANY_TO_ONE_SUFFIX = "_id";
    /** The where clause of both column checks: type, length, precision or scale differ, a null against a value too. */
    private static final String COLUMNS_DIFFER_CONDITION = "where (o.data_type<>a.data_type or o.data_length<>a.data_length"
            + " or o.data_precision<>a.data_precision or o.data_scale<>a.data_scale"
            + " or (o.data_precision is null and a.data_precision is not null) or (o.data_precision is not null and a.data_precision is null)"
            + " or (o.data_scale is null and a.data_scale is not null) or (o.data_scale is not null and a.data_scale is null))";
    /**
     * Hibernate mapping configuration that subclasses walk to find entity, property and table
     * mappings.
     */
    protected Configuration cfg;
    /**
     * Envers audit settings derived from cfg in the constructor; they supply the revision field
     * names plus versioning and relation data.
     */
    protected AuditConfiguration verCfg;
    /**
     * Table pairs collected by generateSQLDescriptionData. Only registerAuditSQLDescription adds
     * to it; the rest of the class reads it through the unmodifiable getAuditDescriptions view.
     */
    private Set<AuditSQLDescription> auditDescriptions = new HashSet<AuditSQLDescription>();
    protected String revisionFieldName;
    protected String revisionTypeFieldName;
    /**
     * Set only by generateSQL in UPDATE mode, just before the update statements are built; it
     * stays null until an UPDATE run.
     */
    protected Long revisionNumber;

    protected AbstractSQLGenerator(Configuration cfg) {
        this.cfg = cfg;
        this.verCfg = AuditConfiguration.getFor(cfg);
        this.revisionFieldName = verCfg.getAuditEntCfg().getRevisionFieldName();
        this.revisionTypeFieldName = verCfg.getAuditEntCfg().getRevisionTypePropName();
    }

    /**
     * Runs generateSQLDescriptionData on every call. Repeat calls find known table pairs through
     * registerAuditSQLDescription instead of adding them again. The result is every per-table
     * statement joined into one string. A null generationMode throws NullPointerException at the
     * switch.
     */
    public String generateSQL(GenerationMode generationMode, Long revisionNumber) {
        generateSQLDescriptionData();
        switch (generationMode) {
            case CHECK:
                return generateSQLCheckStatements();
            case UPDATE:
                // Stored before building because buildUpdateSqlStatement implementations read this
                // field rather than take the revision as an argument.
                this.revisionNumber = revisionNumber;
                return generateSQLUpdateStatements();
            default:
                throw new SQLGeneratorException("Unknown GenerationMode value.");
        }
    }

    /**
     * Returns one query per column pair, and each query yields a message row only when the two
     * column definitions differ, so an empty result means the columns match. With a non-blank
     * schema, rows are also filtered by schema, and original tables named '..._view' get a second
     * query against view columns. Throws SQLGeneratorException when no descriptions were produced.
     */
    public List<String> generateSQLCheckColumnParameters(String schema)
    {
        // Template with three positional slots: table name, column name and trailing alias text.
        // E.g. table 'person', column 'name' and alias 'o,' give "(select * from user_tab_columns
        // where lower(table_name)='person' and lower(column_name)='name') o,". The comma in 'o,'
        // separates it from the audit subquery in the FROM list.
        String formatTableSelectSQL =
                StringUtil.notNullOrBlank(schema)
                        ?
                        new StringBuilder("(select * from user_tab_columns where lower(table_name)='%1$s' and lower(column_name)='%2$s' and lower(table_schema)='")
                                .append(schema.toLowerCase()).append("') %3$s").toString()
                        :
                        "(select * from user_tab_columns where lower(table_name)='%1$s' and lower(column_name)='%2$s') %3$s"
                ;
        List<String> sqlList = new ArrayList<String>();
        this.generateSQLDescriptionData();
        if (this.getAuditDescriptions().isEmpty()) {
            throw new SQLGeneratorException("Audit data description is empty.");
        }
        for (AuditSQLDescription tab : this.getAuditDescriptions()) {
            for(ColumnDescription col : tab.getColumnDescriptions())
            {
                StringBuilder builder = new StringBuilder();
                builder.append("select 'Original column='||o.table_name||'.'||o.column_name||");
                builder.append("'(type='||o.data_type||', length='||o.data_length||', precision='||COALESCE(TO_CHAR(o.data_precision),'')||', scale='||o.data_scale||");
                builder.append("') Audit column='||a.table_name||'.'||a.column_name||");
                builder.append("'(type='||a.data_type||', length='||a.data_length||', precision='||COALESCE(TO_CHAR(a.data_precision),'')||', scale='||a.data_scale||')' as msg ");
                builder.append(getLineSeparator());
                builder.append("from");
                builder.append(getLineSeparator());
                // Original side, aliased o; names are lower-cased to match the lower() calls in
                // the template.
                builder.append(
                        String.format(formatTableSelectSQL
                                        , tab.getOriginalTableName().toLowerCase()
                                        , col.getOriginalColName().toLowerCase()
                                        ,"o,"
                                )
                );
                builder.append(getLineSeparator());
                // Audit side, aliased a, with no trailing comma because it closes the FROM list.
                builder.append(
                        String.format(formatTableSelectSQL
                                        , tab.getAuditTableName().toLowerCase()
                                        , col.getAuditColName().toLowerCase()
                                        ,"a"
                                )
                );
                builder.append(getLineSeparator());
                builder.append(COLUMNS_DIFFER_CONDITION);
                builder.append(getLineSeparator());
                sqlList.add(builder.toString());
            }
        }
        // View checks run only when a schema is given, because their template filters on
        // view_schema.
        if(StringUtil.notNullOrBlank(schema)) {
            String formatViewSelectSQL = new StringBuilder("(select * from user_view_columns where lower(view_name)='%1$s' and lower(column_name)='%2$s' and lower(view_schema)='")
                    .append(schema.toLowerCase()).append("') %3$s").toString();
            for (AuditSQLDescription tab : this.getAuditDescriptions()) {
                // Only original tables whose lower-cased name ends with '_view' are checked
                // against view columns here; the loop above already covered every description
                // against table columns.
                if (!tab.getOriginalTableName().toLowerCase().endsWith("_view"))
                    continue;
                for (ColumnDescription col : tab.getColumnDescriptions()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("select 'Original column='||o.view_name||'.'||o.column_name||");
                    builder.append("'(type='||o.data_type||', length='||o.data_length||', precision='||COALESCE(TO_CHAR(o.data_precision),'')||', scale='||o.data_scale||");
                    builder.append("') Audit column='||a.table_name||'.'||a.column_name||");
                    builder.append("'(type='||a.data_type||', length='||a.data_length||', precision='||COALESCE(TO_CHAR(a.data_precision),'')||', scale='||a.data_scale||')' as msg ");
                    builder.append(getLineSeparator());
                    builder.append("from");
                    builder.append(getLineSeparator());
                    // The original side reads view columns, while the audit side below still reads
                    // table columns through formatTableSelectSQL.
                    builder.append(
                            String.format(formatViewSelectSQL
                                            , tab.getOriginalTableName().toLowerCase()
                                            , col.getOriginalColName().toLowerCase()
                                            , "o,"
                                    )
                    );
                    builder.append(getLineSeparator());
                    builder.append(
                            String.format(formatTableSelectSQL
                                            , tab.getAuditTableName().toLowerCase()
                                            , col.getAuditColName().toLowerCase()
                                            , "a"
                                    )
                    );
                    builder.append(getLineSeparator());
                    builder.append(COLUMNS_DIFFER_CONDITION);
                    builder.append(getLineSeparator());
                    sqlList.add(builder.toString());
                }
            }
        }
        return sqlList;
    }
    /**
     * Must be overrided by delegates. A method should define rules for the audit data description generation.
     */
    protected abstract void generateSQLDescriptionData();

    /**
     * Must be overrided by delegates. A method should define rules for the audit SQL Check statement generation.
     *
     * @param description
     * @return String that contains generated SQL statement
     */
    protected abstract String buildCheckSqlStatement(AuditSQLDescription description);

    /**
     * Must be overrided by delegates. A method should define rules for the audit SQL Update statement generation.
     *
     * @param description
     * @return String that contains generated SQL statement
     */
    protected abstract String buildUpdateSqlStatement(AuditSQLDescription description);

    /**
     * Joins one check statement per description, in the unspecified iteration order of the backing
     * HashSet; with no descriptions the result is empty.
     */
    private String generateSQLCheckStatements() {
        StringBuilder builder = new StringBuilder();
        for (AuditSQLDescription auditSQLDescription : this.getAuditDescriptions()) {
            builder.append(buildCheckSqlStatement(auditSQLDescription));
        }
        return builder.toString();
    }

    /**
     * Same joining as the check case; each statement reads revisionNumber, which generateSQL has
     * already set.
     */
    private String generateSQLUpdateStatements() {
        StringBuilder builder = new StringBuilder();
        for (AuditSQLDescription auditSQLDescription : this.getAuditDescriptions()) {
            builder.append(buildUpdateSqlStatement(auditSQLDescription));
        }
        return builder.toString();
    }

    private Set<AuditSQLDescription> getAuditDescriptions() {
        return Collections.unmodifiableSet(this.auditDescriptions);
    }

    /**
     * The method uses to register audit data for further processing
     *
     * @param originalTableName non-null value of the original table name
     * @param auditTableName    non-null value of the audit table name
     * @return the already registered or the new AuditSQLDescription Object
     */
    protected AuditSQLDescription registerAuditSQLDescription(String originalTableName, String auditTableName) {
        if (StringUtil.isNullOrBlank(originalTableName)) {
            throw new IllegalArgumentException("'originalTableName' cannot be null or empty.");
        }

        if (StringUtil.isNullOrBlank(auditTableName)) {
            throw new IllegalArgumentException("'auditTableName' cannot be null or empty.");
        }

        // Lookup is by table names only, through the predicate, because AuditSQLDescription.equals
        // also compares column sets, so contains() with a fresh description would miss one that
        // already holds columns. Returning the existing entry lets subclasses keep adding columns
        // to the same pair.
        AuditSQLDescriptionPredicate predicate = new AuditSQLDescriptionPredicate(originalTableName, auditTableName);
        if (CollectionUtils.exists(this.auditDescriptions, predicate)) {
            return (AuditSQLDescription) CollectionUtils.find(this.auditDescriptions, predicate);
        } else {
            AuditSQLDescription auditSQLDescription = new AuditSQLDescription(originalTableName, auditTableName);
            this.auditDescriptions.add(auditSQLDescription);
            return auditSQLDescription;
        }
    }

    /**
     * Reads the JVM line.separator property, so line endings in the generated script follow the
     * platform it runs on.
     */
    protected static String getLineSeparator() {
        return System.getProperty("line.separator");
    }

    /**
     * sets an alias to a table name
     *
     * @param tableName
     * @param alias
     * @return TABLE_NAME tableAlias
     */
    protected static String getTableNameWithAlias(String tableName, String alias) {
        if (StringUtil.isNullOrBlank(tableName)) {
            throw new IllegalArgumentException("'tableName' cannot be null or empty.");
        }

        // Only null is rejected for alias; an empty alias is allowed and leaves a trailing space,
        // e.g. 'PERSON' and '' give 'PERSON '.
        if (alias == null) {
            throw new IllegalArgumentException("'alias' cannot be null.");
        }

        return new StringBuilder(tableName).append(" ").append(alias).toString();
    }


    /**
     * Combines joining columns from the different tables. Adds prefix to the column name.
     *
     * @param originalAlias
     * @param auditAlias
     * @param columns       Set of the pairs of the joining columns name
     * @return the condition columns joined with " AND "
     */
    protected static String getConditionWithAlias(String originalAlias, String auditAlias, Set<ColumnDescription> columns) {
        if (StringUtil.isNullOrBlank(originalAlias)) {
            throw new IllegalArgumentException("'originalAlias' cannot be null or empty.");
        }

        if (StringUtil.isNullOrBlank(auditAlias)) {
            throw new IllegalArgumentException("'auditAlias' cannot be null or empty.");
        }

        if (columns == null) {
            throw new IllegalArgumentException("'columns' cannot be null.");
        }


        StringBuilder builder = new StringBuilder();
        for (ColumnDescription col : columns) {
            // Only condition columns become join terms. E.g. condition pairs person_id and role_id
            // with aliases o and a give 'o.person_id=a.person_id AND o.role_id=a.role_id', in set
            // iteration order. With no condition columns the result is empty.
            if (col.isCondition()) {
                if (builder.length() > 0) {
                    builder.append(" AND ");
                }
                builder.append(new StringBuilder(makePairWithDot(originalAlias, col.getOriginalColName())).append("=").append(makePairWithDot(auditAlias, col.getAuditColName())).toString());
            }
        }
        return builder.toString();
    }

    /**
     * Adds prefixes for a column name
     *
     * @param columns
     * @param audited - true to use the audit column names, false to use the original column names
     * @return comma-separated column names with the alias prefix
     */
    protected static String getColumnsWithAlias(String alias, Set<ColumnDescription> columns, boolean audited) {
        // alias may be empty, and makePairWithDot then returns bare names. E.g. '' gives
        // 'person_id, role_id' and 'o' gives 'o.person_id, o.role_id'.
        if (alias == null) {
            throw new IllegalArgumentException("'alias' cannot be null.");
        }

        if (columns == null) {
            throw new IllegalArgumentException("'columns' cannot be null.");
        }


        StringBuilder builder = new StringBuilder();
        for (ColumnDescription col : columns) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(makePairWithDot(alias, audited ? col.getAuditColName() : col.getOriginalColName()));
        }
        return builder.toString();
    }

    /**
     * A simple method which connects two string via '.'
     *
     * @param firstPart
     * @param secondPart
     * @return String value like firstPart.secondPart
     */
    protected static String makePairWithDot(String firstPart, String secondPart) {
        // Four cases. Both blank gives ''; only firstPart blank gives secondPart; only secondPart
        // blank gives firstPart; otherwise 'o' and 'name' give 'o.name'.
        return StringUtil.isNullOrBlank(firstPart) ? StringUtil.isNullOrBlank(secondPart) ? "" : secondPart : StringUtil.isNullOrBlank(secondPart) ? firstPart : new StringBuilder(firstPart).append(".").append(secondPart).toString();
    }

    /**
     * Returns each direct sub-property of a component property, prefixed by the parent name and
     * separator, e.g. 'address', '.' and sub-property 'city' give 'address.city'. Only one level
     * is expanded, so a nested component appears under its own name. Throws SQLGeneratorException
     * when the property value is not a Component.
     */
    protected static Set<String> getComponentPropertyNames(Property property, String separator) {
        if (property == null) {
            throw new IllegalArgumentException("'property' cannot be null.");
        }

        if (StringUtil.isNullOrBlank(separator)) {
            throw new IllegalArgumentException("'separator' cannot be null or empty.");
        }
        Set<String> propertyNames = new HashSet<String>();
        Component component;
        if (property.getValue() instanceof Component) {
            component = (Component) property.getValue();
        } else {
            throw new SQLGeneratorException("Property value is not Component type");
        }
        Iterator propIterator = component.getPropertyIterator();
        while (propIterator.hasNext()) {
            Property prop = (Property) propIterator.next();
            // String.valueOf writes a null parent name as the text 'null' instead of failing.
            propertyNames.add(new StringBuilder(String.valueOf(property.getName())).append(separator).append(prop.getName()).toString());
        }
        return propertyNames;
    }

    /**
     * Merges the original and audit property names to a map.
     */
    protected static Map<String, String> mergeProperties(Set<String> originalProperties, Set<String> auditProperties) {
        if (originalProperties == null) {
            throw new IllegalArgumentException("'originalProperties' cannot be null.");
        }

        if (auditProperties == null) {
            throw new IllegalArgumentException("'auditProperties' cannot be null.");
        }
        Map<String, String> mergeResult = new HashMap<String, String>();
        //searching a synonyms in the audit table. convert '.' to '_'
        for (String origPropName : originalProperties) {
            // First pass maps names that match once dots become underscores, e.g. 'address.city'
            // to 'address_city'. Names without dots match only when the audit side has the
            // identical name.
            String auditPropName = origPropName.replace('.', '_');
            if (auditProperties.contains(auditPropName)) {
                mergeResult.put(origPropName, auditPropName);
            }
        }
        //searching a compatability. strip '_id' from a join property
        for (String auditPropName : auditProperties) {
            // Second pass handles audit names ending in '_id' that are not yet mapped. The
            // original name is cut at the first '_id', e.g. 'owner_id' gives 'owner'. It is mapped
            // only if that original exists and has no mapping yet, so first-pass matches are never
            // overwritten.
            if (auditPropName.endsWith(AUDIT_MANY_TO_ONE_SUFFIX) && !mergeResult.containsValue(auditPropName)) {
                String origPropName = auditPropName.substring(0, auditPropName.indexOf(AUDIT_MANY_TO_ONE_SUFFIX));
                if (originalProperties.contains(origPropName) && !mergeResult.containsKey(origPropName)) {
                    mergeResult.put(origPropName, auditPropName);
                }
            }
        }
        return mergeResult;
    }

    /**
     * Matches descriptions whose original and audit table names both compare equal under
     * StringUtil.compareStrings. Column sets are ignored, and objects that are not
     * AuditSQLDescription never match.
     */
    private static class AuditSQLDescriptionPredicate implements Predicate {
        private String originalTableName;
        private String auditTableName;

        public AuditSQLDescriptionPredicate(String originalTableName, String auditTableName) {
            this.originalTableName = originalTableName;
            this.auditTableName = auditTableName;
        }

        @Override
        public boolean evaluate(Object object) {
            if (!(object instanceof AuditSQLDescription)) {
                return false;
            }
            AuditSQLDescription description = (AuditSQLDescription) object;
            if (!(StringUtil.compareStrings(this.originalTableName, description.getOriginalTableName()) && StringUtil.compareStrings(this.auditTableName, description.getAuditTableName()))) {
                return false;
            }
            return true;
        }
    }
}
