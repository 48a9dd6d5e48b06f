/*
 * Criterion that combines two mapped properties column by column with an arithmetic operator and
 * compares the result with one bound value. Operator strings are put in verbatim, with no added
 * spaces. For example, mathOp "+" and op "=" on single-column properties a and b give "a+b=?".
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.engine.TypedValue;
import org.hibernate.util.StringHelper;

class ArithmeticTwoPropertiesExpession implements Criterion {
    private final String propertyName;
    private final String otherPropertyName;
    private final String mathOp;
    private final String op;
    private final Object value;

    ArithmeticTwoPropertiesExpession(String propertyName, String otherPropertyName, String mathOp, String op,
            Object value) {
        this.propertyName = propertyName;
        this.otherPropertyName = otherPropertyName;
        this.mathOp = mathOp;
        this.op = op;
        this.value = value;
    }

    public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        String[] xcols = criteriaQuery.findColumns(propertyName, criteria);
        String[] ycols = criteriaQuery.findColumns(otherPropertyName, criteria);

        // StringHelper.add pairs xcols[i] with ycols[i] through mathOp, each pair gets op followed
        // by "?", and the pieces are joined with " and ". With two columns each this gives
        // "(a1+b1=? and a2+b2=?)"; the parentheses come from the length check below.
        String result = StringHelper.join(" and ",
                StringHelper.suffix(StringHelper.add(xcols, getMathOp(), ycols), getOp() + "?"));

        if (xcols.length > 1) {
            result = '(' + result + ')';
        }

        return result;
    }

    public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // A single bind value typed by the first property's mapping, so value must suit
        // propertyName's type, not that of otherPropertyName.
        return new TypedValue[] { criteriaQuery.getTypedValue(criteria, propertyName, value) };
    }

    public String getMathOp() {
        return mathOp;
    }

    public String getOp() {
        return op;
    }

    @Override
    public String toString() {
        return propertyName + getMathOp() + otherPropertyName + getOp() + value;
    }

}
