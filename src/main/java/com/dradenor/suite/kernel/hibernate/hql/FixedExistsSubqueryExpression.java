/*
 * Builds an exists or not exists condition on a subquery; there is no left operand and the
 * operator is null, so only the quantifier precedes it.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.DetachedCriteria;

/**
 * exists / not exists (subquery)
 */
class FixedExistsSubqueryExpression extends FixedSubqueryExpression {

    FixedExistsSubqueryExpression(String quantifier, DetachedCriteria dc) {
        super(null, quantifier, dc);
    }

    @Override
    protected String toLeftSqlString(Criteria criteria, CriteriaQuery outerQuery) {
        // The left side is empty, so the SQL starts with the quantifier.
        return "";
    }
}
