/*
 * Subquery criteria factories that hide the same-signature static methods inherited from
 * Hibernate's Subqueries and build this package's Fixed expressions instead. Calls made through
 * the AdvancedSubqueries name reach these; calls made through Subqueries still reach Hibernate's.
 * Each method passes an SQL operator string ("=", "<>", ">", "in", "exists" and so on) and a
 * quantifier string ("all", "some", or null for none). For example, propertyGtAll("price", dc)
 * builds a property expression carrying operator ">" and quantifier "all". The property methods
 * compare a mapped property name, the value methods compare a bound object, and propertiesIn
 * compares a list of properties.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Subqueries;

/**
 * Inheriting from Subqueries keeps every parent factory that is not redeclared here reachable
 * through this class name.
 */
public class AdvancedSubqueries extends Subqueries {
    /**
     * "Existence" subqueries
     */
    public static Criterion exists(DetachedCriteria dc) {
        // The first argument is the keyword text itself; exists and notExists differ only in that
        // string.
        return new FixedExistsSubqueryExpression("exists", dc);
    }

    /**
     * "Existence" subqueries
     */
    public static Criterion notExists(DetachedCriteria dc) {
        return new FixedExistsSubqueryExpression("not exists", dc);
    }

    /**
     * 'all' suffixed property subquery
     */
    public static Criterion propertyEqAll(String propertyName, DetachedCriteria dc) {
        // Unlike propertyEq, which passes null, this passes the quantifier "all"; the operator is
        // the same "=".
        return new FixedPropertySubqueryExpression(propertyName, "=", "all", dc);
    }

    /**
     * Properties (no suffix) subqueries
     */

    public static Criterion propertyIn(String propertyName, DetachedCriteria dc) {
        // The in and not in forms always pass a null quantifier; none of their variants here
        // combine them with "all" or "some".
        return new FixedPropertySubqueryExpression(propertyName, "in", null, dc);
    }

    public static Criterion propertyNotIn(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, "not in", null, dc);
    }

    public static Criterion propertyEq(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, "=", null, dc);
    }

    public static Criterion propertyNe(String propertyName, DetachedCriteria dc) {
        // Inequality is spelled "<>", both here and in ne for values.
        return new FixedPropertySubqueryExpression(propertyName, "<>", null, dc);
    }

    public static Criterion propertyGt(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, ">", null, dc);
    }

    public static Criterion propertyLt(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, "<", null, dc);
    }

    public static Criterion propertyGe(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, ">=", null, dc);
    }

    public static Criterion propertyLe(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, "<=", null, dc);
    }

    /**
     * 'all' suffixed
     */
    public static Criterion propertyGtAll(String propertyName, DetachedCriteria dc) {
        // The "all" family repeats the plain comparisons below with the quantifier "all"; there is
        // no "<>" variant with a quantifier.
        return new FixedPropertySubqueryExpression(propertyName, ">", "all", dc);
    }

    public static Criterion propertyLtAll(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, "<", "all", dc);
    }

    public static Criterion propertyGeAll(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, ">=", "all", dc);
    }

    public static Criterion propertyLeAll(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, "<=", "all", dc);
    }

    /**
     * 'some' suffixed
     */
    public static Criterion propertyGtSome(String propertyName, DetachedCriteria dc) {
        // The "some" family mirrors the "all" family with the quantifier "some", and covers the
        // same four operators.
        return new FixedPropertySubqueryExpression(propertyName, ">", "some", dc);
    }

    public static Criterion propertyLtSome(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, "<", "some", dc);
    }

    public static Criterion propertyGeSome(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, ">=", "some", dc);
    }

    public static Criterion propertyLeSome(String propertyName, DetachedCriteria dc) {
        return new FixedPropertySubqueryExpression(propertyName, "<=", "some", dc);
    }

    /**
     * Simple values
     */
    public static Criterion eqAll(Object value, DetachedCriteria dc) {
        // From here on the left side is a literal object, not a property name, so it goes to
        // FixedSimpleSubqueryExpression. The operator and quantifier arguments follow the same
        // order as in the property methods.
        return new FixedSimpleSubqueryExpression(value, "=", "all", dc);
    }

    public static Criterion in(Object value, DetachedCriteria dc) {
        // The value is handed over as given; no null check or conversion happens here.
        return new FixedSimpleSubqueryExpression(value, "in", null, dc);
    }

    public static Criterion notIn(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, "not in", null, dc);
    }

    public static Criterion eq(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, "=", null, dc);
    }

    public static Criterion gt(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, ">", null, dc);
    }

    public static Criterion lt(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, "<", null, dc);
    }

    public static Criterion ge(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, ">=", null, dc);
    }

    public static Criterion le(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, "<=", null, dc);
    }

    public static Criterion ne(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, "<>", null, dc);
    }

    /**
     * ALL SUFFIXED
     */

    public static Criterion gtAll(Object value, DetachedCriteria dc) {
        // Same four operators as the property "all" family, applied to a literal value.
        return new FixedSimpleSubqueryExpression(value, ">", "all", dc);
    }

    public static Criterion ltAll(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, "<", "all", dc);
    }

    public static Criterion geAll(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, ">=", "all", dc);
    }

    public static Criterion leAll(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, "<=", "all", dc);
    }

    /**
     * SOME SUFFIXED
     */
    public static Criterion gtSome(Object value, DetachedCriteria dc) {
        // Same four operators as the property "some" family, applied to a literal value.
        return new FixedSimpleSubqueryExpression(value, ">", "some", dc);
    }

    public static Criterion ltSome(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, "<", "some", dc);
    }

    public static Criterion geSome(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, ">=", "some", dc);
    }

    public static Criterion leSome(Object value, DetachedCriteria dc) {
        return new FixedSimpleSubqueryExpression(value, "<=", "some", dc);
    }

    public static Criterion propertiesIn(List<String> propertyNames, DetachedCriteria dc) {
        // Several property names, given as a List, are tested together against the subquery rows
        // with "in" and no quantifier. No not in or comparison variant is offered for multiple
        // properties.
        return new FixedMultiPropertySubqueryExpression(propertyNames, "in", null, dc);
    }

}
