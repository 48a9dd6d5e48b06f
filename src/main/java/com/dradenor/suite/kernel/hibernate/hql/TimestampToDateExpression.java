/*
 * Compares a date or timestamp property by calendar day. The bound value is truncated to a date in
 * the constructor, and each mapped column is wrapped in a SQL truncation before the operator is
 * applied. On DB2 the column is also cast to DATE inside trunc. For multi-column properties, the
 * per-column comparisons are joined with "and" inside parentheses. Case-insensitive lowering
 * applies only to character columns and only when ignoreCase is set.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.kernel.util.DateUtil;

import java.sql.Types;
import java.util.Date;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.type.Type;

/**
 * Copy of a
 * @see org.hibernate.criterion.SimpleExpression
 * with a differing DB function to cast a Timestamp to a DATE
 */
public class TimestampToDateExpression extends SimpleExpression {

	/**
	 * Kept locally because toSqlString needs the property to look up columns and type.
	 */
	private final String propertyName;
	private boolean ignoreCase;

	protected TimestampToDateExpression(String propertyName, Object value, String op) {
		// The value must be a java.util.Date, because the cast fails otherwise. It is reduced to
		// its date without time before the parent stores it as the bind value.
		super(propertyName, DateUtil.getDateWithoutTime((Date)value), op);
		this.propertyName = propertyName;
	}

   	public String toSqlString(Criteria criteria, CriteriaQuery criteriaQuery)
        throws HibernateException {

		String[] columns = criteriaQuery.getColumnsUsingProjection( criteria, propertyName );
        Type type = criteriaQuery.getTypeUsingProjection( criteria, propertyName );
        StringBuffer fragmentBuffer = new StringBuffer();

        // Several columns are grouped as one parenthesised condition so that a surrounding OR
        // cannot split it.
        if ( columns.length>1 ) fragmentBuffer.append('(');
        SessionFactoryImplementor factory = criteriaQuery.getFactory();
        int[] sqlTypes = type.sqlTypes( factory );
        for ( int i=0; i<columns.length; i++ ) {
            // Lowering applies only when ignoreCase is set and this column's SQL type is VARCHAR
            // or CHAR.
            boolean lower = ignoreCase && (
                    sqlTypes[i]==Types.VARCHAR ||
                    sqlTypes[i]==Types.CHAR
            );
            if (lower) {
                fragmentBuffer.append( factory.getDialect().getLowercaseFunction() )
                        .append('(');
            }
            // Example for column "this_.created": DB2 yields "trunc(cast( this_.created as
            // DATE))", and other dialects yield "trunc(this_.created)".
            String timestampToDateFunctionStart = DomainObjectUtil.instance().isDB2Dialect() ? "trunc(cast( " : "trunc(";
            String timestampToDateFunctionEnd = DomainObjectUtil.instance().isDB2Dialect() ? " as DATE))" : ")";
            fragmentBuffer.append(timestampToDateFunctionStart);
            fragmentBuffer.append( columns[i] );
            fragmentBuffer.append(timestampToDateFunctionEnd);

            if (lower) {
            	fragmentBuffer.append(')');
            }
            // With op "=", a single non-DB2 column gives "trunc(this_.created)=?". The single "?"
            // binds the truncated date from the constructor.
            fragmentBuffer.append( getOp() ).append("?");
            if ( i<columns.length-1 ) fragmentBuffer.append(" and ");
        }
        // Two columns give "(trunc(a)=? and trunc(b)=?)".
        if ( columns.length>1 ) fragmentBuffer.append(')');
        return fragmentBuffer.toString();
    }
}
