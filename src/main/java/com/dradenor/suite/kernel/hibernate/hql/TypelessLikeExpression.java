/*
 * Builds a like condition over each column of a property and binds the pattern as a string, so the
 * column's mapped type never converts it.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.engine.TypedValue;
import org.hibernate.type.StringType;
import org.hibernate.util.StringHelper;

/**
 * Like expression whose pattern is always bound as a string, whatever the property's type, so
 * numbers and other non-text columns can be matched as text.
 */
public class TypelessLikeExpression implements Criterion {

    private final String propertyName;
    /**
     * Used as given, so any wildcards it holds are passed through unchanged, with no escaping
     * added.
     */
    private final String value;

    public TypelessLikeExpression(String propertyName, String value) {
        this.propertyName = propertyName;
        this.value = value;
    }

    public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        String[] columns = criteriaQuery.findColumns(propertyName, criteria);
        // Each column gets " like ?" and the results are joined with and. For example, columns a
        // and b give "(a like ? and b like ?)".
        String result = StringHelper.join(" and ", StringHelper.suffix(columns, " like ?"));
        // The parentheses are added only for several columns, to keep the and-chain together when
        // it is combined with other criteria.
        return columns.length > 1 ? '(' + result + ')' : result;
    }

    public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // Always StringType, whatever the property's type; that is what lets a numeric column be
        // compared with a text pattern.
        return new TypedValue[] { new TypedValue(StringType.INSTANCE, value, EntityMode.POJO) };
    }

    @Override
    public String toString() {
        // A readable form only; it is not the SQL that is sent.
        return propertyName + " like " + value;
    }
}
