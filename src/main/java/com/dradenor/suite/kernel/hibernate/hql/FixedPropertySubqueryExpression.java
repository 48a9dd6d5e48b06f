/*
 * Compares a property of the outer query with a subquery, writing the property as its mapped
 * column.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.DetachedCriteria;

/**
 * property op [quantifier] (subquery)
 */
class FixedPropertySubqueryExpression extends FixedSubqueryExpression {

    private final String propertyName;

    FixedPropertySubqueryExpression(String propertyName, String op, String quantifier, DetachedCriteria dc) {
        super(op, quantifier, dc);
        this.propertyName = propertyName;
    }

    @Override
    protected String toLeftSqlString(Criteria criteria, CriteriaQuery outerQuery) {
        // The column comes from the outer query, so it carries the outer criteria's alias rather
        // than one from the subquery.
        return outerQuery.getColumn(criteria, propertyName);
    }
}
