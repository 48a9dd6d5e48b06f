/*
 * A projection that renders an SQL function call whose arguments are other projections, with the
 * single result type given at construction. toSqlString inlines each parameter's SQL with any
 * trailing column alias stripped, and gives the call its own alias. getTypedValues collects, in
 * parameter order, the bind values of those parameters that are themselves ParametricProjection.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.SimpleProjection;
import org.hibernate.engine.TypedValue;
import org.hibernate.type.Type;

/**
 * an Projection representing SQL function call
 *
 */
public class FunctionCallProjection extends SimpleProjection implements ParametricProjection {

    protected final String functionName;
    protected final Type[] resultType;
    /**
     * Arguments in call order. parameter() appends to this list and returns this, so arguments can
     * be chained.
     */
    protected final List<Projection> params = new ArrayList<Projection>();

    public FunctionCallProjection(final String functionName, final Type resultType) {
        this.functionName = functionName;
        this.resultType = new Type[]{resultType};
    }

    public FunctionCallProjection parameter(final Projection projection) {
        params.add(projection);
        return this;
    }

    @Override
    public Type[] getTypes(final Criteria criteria, final CriteriaQuery criteriaQuery) throws HibernateException {
        return resultType;
    }

    @Override
    public String toSqlString(final Criteria criteria, final int position,
                              final CriteriaQuery criteriaQuery) throws HibernateException {
        final StringBuilder sql = new StringBuilder();
        sql.append(functionName).append('(');
        int cnt = 0;
        for (final Projection param : params) {
            if (cnt > 0) {
                sql.append(", ");
            }
            ++cnt;
            // drop the trailing column alias of an aliased parameter
            final String paramSql = param.toSqlString(criteria, 0, criteriaQuery);
            // Newlines become spaces because '.' in the pattern does not match line breaks. For
            // example, "sum(x) as y0_" yields the group "sum(x)", while SQL with no trailing alias
            // is used unchanged.
            final Matcher matcher = aliasedProjectionsPattern().matcher(
                    paramSql.replace("\n", " "));
            if (matcher.matches()) {
                sql.append(matcher.group(1));
            } else {
                sql.append(paramSql);
            }
        }
        // The call takes its alias from its select position; for example, position 2 with
        // parameters a and b produces "fn(a, b) AS y2_".
        sql.append(") AS y").append(position).append('_');

        return sql.toString();
    }

    @Override
    public TypedValue[] getTypedValues(final Criteria criteria,
                                       final CriteriaQuery criteriaQuery) throws HibernateException {
        if (params.size() == 0) {
            return NONE_TYPE_VALUES;
        }
        final Collection<TypedValue> result = new ArrayList<>();
        for (final Projection param : params) {
            // Parameters that are not ParametricProjection contribute no bind values.
            if (!ParametricProjection.class.isInstance(param)) {
                continue;
            }
            final ParametricProjection pparam = (ParametricProjection) param;
            for (final TypedValue tv : pparam.getTypedValues(criteria,
                    criteriaQuery)) {
                result.add(tv);
            }
        }
        return result.toArray(new TypedValue[result.size()]);
    }

    @Override
    public ParametricProjection as(final String alias) {
        return new AliasedParametricProjection(this, alias);
    }

    protected Pattern aliasedProjectionsPattern() {
        return ALIASED_PROJECTION;
    }

    /**
     * The greedy (.*) removes only the last " as word" suffix, matched case-insensitively.
     * MULTILINE has no effect on \A and \z.
     */
    private static final Pattern ALIASED_PROJECTION = Pattern.compile(
            "\\A(.*)\\s+as\\s+\\w+\\z",
            Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    private static final long serialVersionUID = 1115889402843483509L;

}
