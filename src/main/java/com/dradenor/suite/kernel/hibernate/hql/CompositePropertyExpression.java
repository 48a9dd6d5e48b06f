/*
 * Lets a condition on a concatenated multi-column value be used in a where clause. The constructor
 * builds an ordinary criterion from the condition and value against an empty property name. When
 * it is rendered, both toSqlString and getTypedValues give that criterion a fresh translator
 * instead of the real CriteriaQuery. The translator answers projection-based column and type
 * lookups with the composite projection's alias-free SQL and a string type, and forwards the
 * remaining lookups to the original query. Typed values come out with the nested projections'
 * parameters first and the condition's own value last.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.engine.TypedValue;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.hibernate.util.ArrayHelper;

/**
 * 
 * Wraps concatenated properties from {@link CompositeProjection} object to
 * a {@link Criterion}. Allows to use them in where clause.
 * 
 * @see com.dradenor.suite.kernel.hibernate.hql.CompositeProjection
 * 
 */
public class CompositePropertyExpression implements Criterion {
    /**
     * Composite whose rendered concatenation stands in for the criterion's column.
     */
    private CompositeProjection expressionProjection;
    /**
     * Built against an empty property name, so it only works where its lookups go through the
     * translator rather than the real query.
     */
    private Criterion expression;

    public CompositePropertyExpression(final CompositeProjection projection, Condition condition, String value) {
        super();
        this.expressionProjection = projection;
        // The empty name is never resolved as a real property: getColumnsUsingProjection and
        // getTypeUsingProjection ignore the name they are given.
        expression = CriterionFactory.createCriterion("", condition, value);
    }

    /**
     * Gathers typed values from
     * {@link CompositePropertyExpression#expression} and from all aggregated
     * project lists
     * 
     * @see org.hibernate.criterion.Criterion#getTypedValues(org.hibernate.Criteria,
     *      org.hibernate.criterion.CriteriaQuery)
     */
    @Override
    public TypedValue[] getTypedValues(Criteria crit, CriteriaQuery criteriaQuery) throws HibernateException {
        // Parameters of nested parametric projections are collected first because their
        // placeholders sit inside the concatenated expression; projections that are not parametric
        // add nothing.
        List<TypedValue> typedValueList = new ArrayList<TypedValue>();
        for (Projection projection : expressionProjection.getProjectionList()) {
            if (projection instanceof ParametricProjection) {
                ArrayHelper.addAll(typedValueList, ((ParametricProjection) projection).getTypedValues(crit,
                        criteriaQuery));
            }
        }
        // A new translator per call binds this criteria query and projection without sharing state
        // between queries.
        final CompositeProjectionQueryTranslator compositeProjectionQueryTranslator = CompositeProjectionQueryTranslator
                .getCompositeProjectionQueryTranslator(criteriaQuery, expressionProjection);
        // If the criterion builds its value through getTypedValue, the translator types it as a
        // string whatever the property path.
        ArrayHelper.addAll(typedValueList, expression.getTypedValues(crit, compositeProjectionQueryTranslator));
        TypedValue[] typedValues = new TypedValue[typedValueList.size()];
        return typedValueList.toArray(typedValues);
    }

    /**
     * Transforms {@link CompositePropertyExpression#expression} to sql
     * expression and return whole sql
     * 
     * @see org.hibernate.criterion.Criterion#toSqlString(org.hibernate.Criteria,
     *      org.hibernate.criterion.CriteriaQuery)
     */
    @Override
    public String toSqlString(Criteria crit, CriteriaQuery criteriaQuery) throws HibernateException {
        // Same translator set-up as getTypedValues, so the SQL and its bound values are derived
        // from the same projection.
        final CompositeProjectionQueryTranslator compositeProjectionQueryTranslator = CompositeProjectionQueryTranslator
                .getCompositeProjectionQueryTranslator(criteriaQuery, expressionProjection);
        return expression.toSqlString(crit, compositeProjectionQueryTranslator);
    }

    /**
     * Handles queries of {@link Condition} on aggregated properties fetched
     * from {@link CompositeProjection} object. Instead of calling
     * {@link CriteriaQuery} object operations are performed on original
     * projection list
     * 
     */
    static class CompositeProjectionQueryTranslator implements CriteriaQuery {
        private CompositeProjection projection;
        private CriteriaQuery originalCriteriaQuery;
        /**
         * Default instance; the factory method below creates a separate translator for each call.
         */
        private static final CompositeProjectionQueryTranslator tramlatorInstance = new CompositeProjectionQueryTranslator();

        /**
         * Private so that instances come only from the factory method, which always sets both
         * fields.
         */
        private CompositeProjectionQueryTranslator() {
        }

        public static CompositeProjectionQueryTranslator getCompositeProjectionQueryTranslator(
                CriteriaQuery originalCriteriaQuery, CompositeProjection projection) {
            final CompositeProjectionQueryTranslator translator = new CompositeProjectionQueryTranslator();
            translator.projection = projection;
            translator.originalCriteriaQuery = originalCriteriaQuery;
            return translator;
        }

        /**
         * Renders the composite at position 1 and cuts the text at its alias. For example,
         * "REPLACE(...) AS y1_" is searched in lower case for " as y1_", and everything before it
         * is returned as the single column.
         */
        @Override
        public String[] getColumnsUsingProjection(Criteria subcriteria, String propertyName)
                throws HibernateException {
            /*
             * WORKAROUND: because 'LIKE param' are used in SqlString we have to
             * skip projection alias and pass sql generated by rendering
             * projection WITHOUT alias. Otherwise there will be error "Column
             * not found" on column alias.
             */
            String sqlString = projection.toSqlString(subcriteria, 1, originalCriteriaQuery);
            // Same position as the render call above, so the alias found here is the one appended
            // by toSqlString.
            String projectionAlias = projection.getColumnAliases(1)[0];
            sqlString = sqlString.substring(0, sqlString.toLowerCase().indexOf(
                    new StringBuilder(" as ").append(projectionAlias).toString()));
            return new String[] { sqlString };
        }

        /**
         * The property path is ignored; the concatenated value is always treated as a string.
         */
        @Override
        public Type getTypeUsingProjection(Criteria criteria, String propertyPath) throws HibernateException {
            /*
             * because only projection property are available in criteria query
             * by it's aliases this must be String
             */
            return StandardBasicTypes.STRING;
        }

        @Override
        public String[] findColumns(String propertyName, Criteria criteria) throws HibernateException {
            // Unlike getColumnsUsingProjection, a direct column lookup goes to the original query,
            // so the empty property name is resolved there.
            return originalCriteriaQuery.findColumns(propertyName, criteria);
        }

        @Override
        public TypedValue getTypedValue(Criteria criteria, String propertyPath, Object value)
                throws HibernateException {
            // Example: a condition value "abc" is bound as a string in POJO mode, even if the
            // criterion asks with some other path.
            return new TypedValue(getTypeUsingProjection(criteria, propertyPath), value, EntityMode.POJO);
        }

        /**
         * This and each method below forward unchanged to the original query. For example,
         * getType, unlike getTypeUsingProjection, answers from the real query.
         */
        @Override
        public SessionFactoryImplementor getFactory() {
            return originalCriteriaQuery.getFactory();
        }

        @Override
        public String getColumn(Criteria criteria, String propertyPath) throws HibernateException {
            return originalCriteriaQuery.getColumn(criteria, propertyPath);
        }

        @Override
        public Type getType(Criteria criteria, String propertyPath) throws HibernateException {
            return originalCriteriaQuery.getType(criteria, propertyPath);
        }

        @Override
        public String getEntityName(Criteria criteria) {
            return originalCriteriaQuery.getEntityName(criteria);
        }

        @Override
        public String getEntityName(Criteria criteria, String propertyPath) {
            return originalCriteriaQuery.getEntityName(criteria, propertyPath);
        }

        @Override
        public String getSQLAlias(Criteria subcriteria) {
            return originalCriteriaQuery.getSQLAlias(subcriteria);
        }

        @Override
        public String getSQLAlias(Criteria criteria, String propertyPath) {
            return originalCriteriaQuery.getSQLAlias(criteria, propertyPath);
        }

        @Override
        public String getPropertyName(String propertyName) {
            return originalCriteriaQuery.getPropertyName(propertyName);
        }

        @Override
        public String[] getIdentifierColumns(Criteria subcriteria) {
            return originalCriteriaQuery.getIdentifierColumns(subcriteria);
        }

        @Override
        public Type getIdentifierType(Criteria subcriteria) {
            return originalCriteriaQuery.getIdentifierType(subcriteria);
        }

        @Override
        public TypedValue getTypedIdentifierValue(Criteria subcriteria, Object value) {
            return originalCriteriaQuery.getTypedIdentifierValue(subcriteria, value);
        }

        @Override
        public String generateSQLAlias() {
            return originalCriteriaQuery.generateSQLAlias();
        }

        @Override
        public String[] getColumns(String propertyPath, Criteria criteria) throws HibernateException {
            return originalCriteriaQuery.getColumns(propertyPath, criteria);
        }

    }

}
