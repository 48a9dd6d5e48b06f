/*
 * Single static entry point for criteria projections. Hibernate's own Projections factories are
 * passed through unchanged. Next to them sit factories for this package's projection types:
 * subqueries, function calls, parametric masks, typed, integer and string constants, constant
 * integer aggregates, and aliased parametric projections. Callers can build a whole projection
 * list from this one class instead of mixing Projections with the custom types.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.criterion.AggregateProjection;
import org.hibernate.criterion.CountProjection;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.IdentifierProjection;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.PropertyProjection;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

public class AdvancedProjections {

    /**
     * A protected constructor blocks instantiation from code outside the package and its
     * subclasses, while leaving the class open to extension.
     */
    protected AdvancedProjections() {
        super();
    }

    /**
     * Both subquery overloads, for detached and attached criteria, just wrap the argument in a new
     * SubqueryProjection.
     */
    public static SubqueryProjection subquery(DetachedCriteria subquery) {
        return new SubqueryProjection(subquery);
    }

    public static SubqueryProjection subquery(Criteria subquery) {
        return new SubqueryProjection(subquery);
    }

    public static FunctionCallProjection function(String name, Type resultType) {
        return new FunctionCallProjection(name, resultType);
    }

    public static ParametricMaskProjection maskProjection(String mask, Type resultType) {
        return new ParametricMaskProjection(mask, resultType);
    }

    /**
     * For a constant of any Hibernate type; the type supplied is the type the column takes in the
     * result.
     */
    public static ConstantProjection value(Type type, Object value) {
        return new ConstantProjection(type, value);
    }
    
    /**
     * Java picks this overload when the argument's static type is ParametricProjection. The result
     * still implements ParametricProjection and forwards getTypedValues to the wrapped projection.
     * If the argument is declared as a plain Projection, alias(Projection, String) below is chosen
     * instead.
     */
    public static AliasedParametricProjection alias(ParametricProjection projection, String alias) {
        return new AliasedParametricProjection(projection, alias);
    }

    /**
     * The methods from here to id() forward to Projections with the same arguments, so their
     * behaviour is Hibernate's own.
     */
    public static Projection distinct(Projection proj) {
        return Projections.distinct(proj);
    }

    public static ProjectionList projectionList() {
        return Projections.projectionList();
    }

    public static Projection rowCount() {
        return Projections.rowCount();
    }

    public static CountProjection count(String propertyName) {
        return Projections.count(propertyName);
    }

    public static CountProjection countDistinct(String propertyName) {
        return Projections.countDistinct(propertyName);
    }

    public static AggregateProjection max(String propertyName) {
        return Projections.max(propertyName);
    }

    public static AggregateProjection min(String propertyName) {
        return Projections.min(propertyName);
    }

    public static AggregateProjection avg(String propertyName) {
        return Projections.avg(propertyName);
    }

    public static AggregateProjection sum(String propertyName) {
        return Projections.sum(propertyName);
    }

    public static Projection sqlProjection(String sql, String[] columnAliases, Type[] types) {
        return Projections.sqlProjection(sql, columnAliases, types);
    }

    public static Projection sqlGroupProjection(String sql, String groupBy, String[] columnAliases, Type[] types) {
        return Projections.sqlGroupProjection(sql, groupBy, columnAliases, types);
    }

    public static PropertyProjection groupProperty(String propertyName) {
        return Projections.groupProperty(propertyName);
    }

    public static PropertyProjection property(String propertyName) {
        return Projections.property(propertyName);
    }

    public static IdentifierProjection id() {
        return Projections.id();
    }

    /**
     * The constant overloads choose the class by argument type: constant(5) gives a
     * ConstantIntegerProjection and constant("x") a ConstantStringProjection. For other types use
     * value(Type, Object).
     */
    public static Projection constant(int value) {
        return new ConstantIntegerProjection(value);
    }

    public static Projection constant(String value) {
        return new ConstantStringProjection(value);
    }

    /**
     * Creates null String constant
     */
    public static Projection nullProjection() {
        // The null goes through value() with the STRING type, so the column keeps a Hibernate type
        // even though it holds no value.
        return value(StandardBasicTypes.STRING, null);
    }

    /**
     * The value and operation are handed unchanged to ConstantIntegerAggregateProjection;
     * operation is one of that class's nested OPERATION constants.
     */
    public static Projection constantAggregateInteger(int value, ConstantIntegerAggregateProjection.OPERATION operation) {
        return new ConstantIntegerAggregateProjection(value, operation);
    }

    /**
     * Projections.alias wraps the projection in a plain AliasedProjection. For a
     * ParametricProjection, use alias(ParametricProjection, String) above so its typed values are
     * still reported.
     */
    public static Projection alias(Projection projection, String alias) {
        return Projections.alias(projection, alias);
    }

}
