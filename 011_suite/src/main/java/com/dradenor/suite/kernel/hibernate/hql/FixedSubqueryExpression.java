package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.SubqueryExpression;

/**
 * Base of the subquery expressions of this package; the left side is given by the subclass.
 */
abstract class FixedSubqueryExpression extends SubqueryExpression {

    protected FixedSubqueryExpression(String op, String quantifier, DetachedCriteria dc) {
        super(op, quantifier, dc);
    }
}
