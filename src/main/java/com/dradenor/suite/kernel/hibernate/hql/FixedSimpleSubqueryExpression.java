/*
 * Compares a given value with a subquery by writing the left side as a parameter placeholder.
 * Because that placeholder comes first in the SQL, the value is bound before every parameter of
 * the subquery.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.engine.TypedValue;

/**
 * ? op [quantifier] (subquery), the value bound with the type of the subquery's projection
 */
class FixedSimpleSubqueryExpression extends FixedSubqueryExpression {

    private final Object value;

    FixedSimpleSubqueryExpression(Object value, String op, String quantifier, DetachedCriteria dc) {
        super(op, quantifier, dc);
        this.value = value;
    }

    @Override
    public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // Adds one slot at the front for the value, matching its position in the SQL. For example,
        // two subquery values give an array of three: the value, then the two shifted by one.
        TypedValue[] superTv = super.getTypedValues(criteria, criteriaQuery);
        TypedValue[] result = new TypedValue[superTv.length + 1];
        System.arraycopy(superTv, 0, result, 1, superTv.length);
        // getTypes() holds the subquery's projected types, which the superclass records while
        // rendering the SQL. That rendering must therefore run first, and the value takes the
        // first projected column's type.
        result[0] = new TypedValue(getTypes()[0], value, EntityMode.POJO);
        return result;
    }

    @Override
    protected String toLeftSqlString(Criteria criteria, CriteriaQuery outerQuery) {
        return "?";
    }
}
