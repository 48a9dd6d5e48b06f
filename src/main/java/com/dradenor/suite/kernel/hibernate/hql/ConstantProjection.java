/*
 * Selects a value of a given Hibernate type through a bound parameter rather than in the SQL text.
 * toSqlString and getTypedValues must stay in step: a null value renders the literal NULL and adds
 * no parameter, and any other value renders one placeholder with exactly one typed value.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.SimpleProjection;
import org.hibernate.engine.TypedValue;
import org.hibernate.type.Type;

public class ConstantProjection extends SimpleProjection implements ParametricProjection {

    /**
     * Kept as a one-element array so getTypes can return it as is.
     */
    private final Type[] type;

    private final Object value;

    private static final long serialVersionUID = 4991843870841990618L;

    public ConstantProjection(final Type type, final Object value) {
        this.type = new Type[] { type };
        this.value = value;
    }

    @Override
    public Type[] getTypes(final Criteria criteria, final CriteriaQuery criteriaQuery) throws HibernateException {
        return type;
    }

    @Override
    public String toSqlString(final Criteria criteria, final int position, final CriteriaQuery criteriaQuery)
            throws HibernateException {
        // Example: a non-null value at position 3 renders "? AS y3_"; a null value renders "NULL
        // AS y3_".
        final String sql = (value == null) ? "NULL" : "?";
        return sql + " AS y" + position + '_';
    }

    @Override
    public TypedValue[] getTypedValues(final Criteria criteria, final CriteriaQuery criteriaQuery)
            throws HibernateException {
        // No parameter here, matching the NULL literal rendered by toSqlString.
        if (value == null) {
            return NONE_TYPE_VALUES;
        }
        final TypedValue[] tv = new TypedValue[1];
        tv[0] = new TypedValue(type[0], value, EntityMode.POJO);
        return tv;
    }

    @Override
    public ParametricProjection as(final String alias) {
        // The alias is applied by a wrapper that still implements ParametricProjection, so the
        // bound value keeps being reported after aliasing.
        return new AliasedParametricProjection(this, alias);
    }

    /**
     * @return textual description of this projection
     */
    @Override
    public String toString() {
        // A null value yields the text "null".
        return String.valueOf(value);
    }

}
