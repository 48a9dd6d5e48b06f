/*
 * Renders an aggregate over a fixed integer literal as a select item aliased by position and typed
 * as integer. The operation chosen at construction picks count, count distinct or sum.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.SimpleProjection;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

/**
 * 
 * Implementstion of aggregated constant integer projection
 * e.g., count(1), sum(1) etc.
 * 
 */
public class ConstantIntegerAggregateProjection extends SimpleProjection {

    /**
     * Written into the SQL text as a literal, not bound as a parameter.
     */
    protected int constant;

    /**
     * A null operation matches no branch in toSqlString and ends in the exception.
     */
    protected OPERATION operation;

    public enum OPERATION {
        COUNT, COUNT_DISTINCT, SUM
    };

    public ConstantIntegerAggregateProjection(int value, OPERATION operation) {
        this.constant = value;
        this.operation = operation;
    }

    @Override
    public Type[] getTypes(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // Integer is reported for all three operations, including sum.
        return new Type[] { StandardBasicTypes.INTEGER };
    }

    @Override
    public String toSqlString(Criteria criteria, int position, CriteriaQuery criteriaQuery) throws HibernateException {
        // Example: constant 1 with SUM at position 0 renders "sum( 1 ) AS y0_"; with
        // COUNT_DISTINCT it renders "count( distinct 1 ) AS y0_".
        if (operation == OPERATION.COUNT)
            return new StringBuilder("count( ").append(constant).append(" )").append(" AS y").append(position).append('_')
                    .toString();
        else if (operation == OPERATION.COUNT_DISTINCT)
            return new StringBuilder("count( distinct ").append(constant).append(" )").append(" AS y").append(position)
                    .append('_').toString();
        else if (operation == OPERATION.SUM)
            return new StringBuilder("sum( ").append(constant).append(" )").append(" AS y").append(position).append('_')
                    .toString();
        else
            throw new InfrastructureException("unknown group operator");
    }

}
