/*
 * Builds the left-hand side of a subquery comparison from several properties. They are rendered as
 * a parenthesized column tuple, so a row value is compared with the subquery's rows using the
 * inherited operator and quantifier.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.QueryException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.DetachedCriteria;

class FixedMultiPropertySubqueryExpression extends FixedSubqueryExpression {
    private List<String> propertyNames;

    FixedMultiPropertySubqueryExpression(List<String> propertyNames, String op,
                                         String quantifier, DetachedCriteria dc) {
        super(op, quantifier, dc);

        this.propertyNames = propertyNames;
    }

    @Override
    protected String toLeftSqlString(Criteria criteria,
                                     CriteriaQuery criteriaQuery) {
        List<String> columns = new ArrayList<String>();

        for (String propertyName : propertyNames) {
            String[] cols = criteriaQuery.findColumns(propertyName, criteria);
            // Each property must resolve to exactly one column, because the tuple pairs one column
            // with each property. For properties a and b mapped to x and y, the result is (x,y);
            // an empty list gives ().
            if (cols.length != 1) {
                throw new QueryException(
                        "property does not map to a single column: "
                                + propertyName);
            } else {
                columns.add(cols[0]);
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("(").append(Joiner.on(",").join(columns)).append(")");
        return builder.toString();
    }
}
