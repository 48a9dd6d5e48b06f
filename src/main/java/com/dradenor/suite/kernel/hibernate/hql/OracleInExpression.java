/*
 * Renders an IN restriction whose bound values are wrapped in a database collection constructor
 * and read back through "SELECT column_value FROM table(...)". The IN list therefore holds a
 * single subquery rather than one literal list. If the dialect lacks row-value IN syntax and the
 * property maps to several columns, it falls back to an OR of per-column equality groups instead.
 * The parent InExpression still receives the property and values, and the placeholder counts built
 * here match the values array length.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.InExpression;
import org.hibernate.util.StringHelper;

class OracleInExpression extends InExpression {

    /**
     * The database collection type name placed before the parameter list, as in TTABLE_ID_ROWS(?,
     * ?).
     */
    private static final String NESTED_TABLE_NUMBER_TYPE = "TTABLE_ID_ROWS";

    private final String propertyName;
    /**
     * Kept locally so the number of placeholders can be derived from values.length.
     */
    private final Object[] values;

    OracleInExpression(String propertyName, Object[] values) {
        super(propertyName, values);
        this.propertyName = propertyName;
        this.values = values;
    }

    @Override
    public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {

        String[] columns = criteriaQuery.findColumns(propertyName, criteria);

        // The fallback applies only when the dialect cannot compare column tuples with IN and
        // there is more than one column. A single column always takes the nested-table branch.
        if (!criteriaQuery.getFactory().getDialect().supportsRowValueConstructorSyntaxInInList()
                && columns.length > 1
        ) {
            String cols = StringHelper.join(" = ? and ", columns);
            cols = new StringBuilder(" ( ").append(cols).append("= ? ) ").toString();
            // Example: columns a and b with 2 values give " ( a = ? and b= ? ) or  ( a = ? and b=
            // ? ) ". With no values it is empty, so the result is " (  ) ".
            cols = values.length > 0 ? StringHelper.repeat(cols + "or ", values.length-1) + cols : "";
            cols = new StringBuilder(" ( ").append(cols).append(" ) ").toString();
            return cols;
        } else {
            // One placeholder per column, wrapped in parentheses as a tuple when there is more
            // than one column, for example "(?, ?)".
            String singleValueParam = StringHelper.repeat("?, ", columns.length-1) + "?";
            if (columns.length>1) {
                singleValueParam = '(' + singleValueParam + ')';
            }
            //NOTE: the values are wrapped into a nested table collection which is selected from inside IN()
            String params = values.length > 0 ? StringHelper.repeat(singleValueParam + ", ", values.length-1) + singleValueParam : "";
            String cols = StringHelper.join(", ", columns);
            if (columns.length>1) {
                cols = '(' + cols + ')';
            }
            // Example: a single column "this_.id" with 3 values gives "this_.id in (SELECT
            // column_value FROM table(TTABLE_ID_ROWS(?, ?, ?)))".
            return new StringBuilder(cols).append(" in (SELECT column_value FROM table(").append(getNestedTableType(criteria, criteriaQuery))
                        .append("(").append(params).append(")))").toString();
        }
    }

    private String getNestedTableType(Criteria criteria, CriteriaQuery criteriaQuery) {
        //NOTE: predefined nested table type in the database
        return NESTED_TABLE_NUMBER_TYPE;
    }
}
