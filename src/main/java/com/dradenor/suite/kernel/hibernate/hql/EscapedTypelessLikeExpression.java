/*
 * Adds an SQL escape clause to the typeless LIKE expression, so a '#' in the pattern makes the
 * next character literal; for example, 'a#%' matches a literal percent sign.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;

/**
 * Escaped (with '#') version of the typeless like expression
 */
public class EscapedTypelessLikeExpression extends TypelessLikeExpression {

    public EscapedTypelessLikeExpression(String propertyName, String value) {
        super(propertyName, value);
    }

    @Override
    public String toSqlString(final Criteria criteria,
                              final CriteriaQuery criteriaQuery) throws HibernateException {
        // String.valueOf renders a null superclass result as "null" instead of throwing.
        return new StringBuilder(String.valueOf(super.toSqlString(criteria, criteriaQuery))).append(" escape '#' ").toString();
    }
}
