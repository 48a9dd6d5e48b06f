/*
 * Renders a fixed integer as a literal select item, aliased by position and typed as integer.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.SimpleProjection;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

/**
 * Implementstion of constant integer projection e.g., 1, 2 etc.
 * 
 * 
 */
class ConstantIntegerProjection extends SimpleProjection {

    /**
     * Inlined into SQL text. A null value makes toSqlString throw a NullPointerException on
     * toString.
     */
    private Integer constant;

    public ConstantIntegerProjection(Integer constant) {
        this.constant = constant;
    }

    @Override
    public Type[] getTypes(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        return new Type[] { StandardBasicTypes.INTEGER };
    }

    @Override
    public String toSqlString(Criteria criteria, int position, CriteriaQuery criteriaQuery) throws HibernateException {
        // Example: constant 7 at position 2 renders "7 AS y2_".
        return constant.toString() + " AS y" + position + '_';
    }

}
