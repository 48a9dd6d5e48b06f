package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.SimpleProjection;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

/**
 * Implementstion of constant string projection e.g., 'a', "b" etc.
 */
public class ConstantStringProjection extends SimpleProjection {

    private String constant;

    public ConstantStringProjection(String constant) {
        this.constant = constant;
    }

    @Override
    public Type[] getTypes(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        return new Type[] { StandardBasicTypes.STRING };
    }

    @Override
    public String toSqlString(Criteria criteria, int position, CriteriaQuery criteriaQuery) throws HibernateException {
        // single quotes are doubled so the constant stays a SQL string literal
        return new StringBuilder().append("'").append(String.valueOf(constant).replace("'", "''")).append("'")
                .append(" AS y").append(position).append('_').toString();
    }

}
