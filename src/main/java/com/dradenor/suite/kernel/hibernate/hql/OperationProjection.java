/*
 * Builds a select-list expression that joins two child projections with one arithmetic operator,
 * as "(first op second) AS yN_". The caller sets both children through the chained setters and
 * fixes the result type in the constructor, because Hibernate cannot infer it from the operator.
 * Each child's SQL is rendered at position 0 and loses its own "as alias" before it is embedded.
 * Bind values come from the first child and then the second, in the same order as their
 * placeholders appear in the SQL.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.SimpleProjection;
import org.hibernate.engine.TypedValue;
import org.hibernate.type.Type;

public class OperationProjection extends SimpleProjection implements ParametricProjection {

    //==========================================================================
    // CLASS FIELDS (CONSTANTS)
    //==========================================================================

    private static final long serialVersionUID = 1115889402843483507L;

    /**
     * Aliased Projections Pattern
     */
    private static final Pattern ALIASED_PROJECTION = Pattern.compile("\\A(.*)\\s+as\\s+\\w+\\z", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    //==========================================================================
    // INNER CLASSES
    //==========================================================================

    /**
     * OPERATION
     */
    public enum OPERATION {
        /**
         * The char is inserted verbatim between the two operand fragments, with no surrounding
         * spaces.
         */
        PLUS('+'),
        MINUS('-'),
        MULTIPLY('*'),
        DIVIDE('/');

        private char op;

        private OPERATION(char op) {
            this.op = op;
        }

        public char getOp() {
            return op;
        }
    }

    //==========================================================================
    // FIELDS
    //==========================================================================

    protected final OPERATION op;
    /**
     * A one-element array, because the expression yields exactly one column of the type given to
     * the constructor.
     */
    protected final Type[] resultType;

    protected Projection firstProjection;
    protected Projection secondProjection;

    //==========================================================================
    // CONSTRUCTORS
    //==========================================================================

    public OperationProjection(OPERATION op, Type resultType) {
        this.op = op;
        // Wrapping once here lets getTypes return the same array on every call.
        this.resultType = new Type[] {resultType};
    }

    public OperationProjection firstProjection(Projection projection) {
        this.firstProjection = projection;
        return this;
    }

    public OperationProjection secondProjection(Projection projection) {
        this.secondProjection = projection;
        return this;
    }

    @Override
    public Type[] getTypes(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // The children's types are ignored. The caller-supplied type is reported even if, say,
        // integer division would produce something else.
        return resultType;
    }

    @Override
    public String toSqlString(Criteria criteria, int position, CriteriaQuery criteriaQuery) throws HibernateException {
        // Both child projections must be set before this is called. Example: MULTIPLY with
        // children rendering "this_.price as y0_" and "this_.qty as y0_" at position 2 gives
        // "(this_.price*this_.qty) AS y2_".
        final StringBuilder sql = new StringBuilder();
        sql.append("(").append(getParamSql(firstProjection, criteria, criteriaQuery)).append(op.getOp())
            .append(getParamSql(secondProjection, criteria, criteriaQuery)).append(") AS y").append(position).append('_');
        return sql.toString();
    }

    @Override
    public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        final Collection<TypedValue> result = new ArrayList<TypedValue>();
        // isInstance is false for null, so an unset or non-parametric child just adds no values.
        if (ParametricProjection.class.isInstance(firstProjection)) {
            for (final TypedValue tv : ((ParametricProjection) firstProjection).getTypedValues(criteria, criteriaQuery)) {
                result.add(tv);
            }
        }
        if (ParametricProjection.class.isInstance(secondProjection)) {
            for (final TypedValue tv : ((ParametricProjection) secondProjection).getTypedValues(criteria, criteriaQuery)) {
                result.add(tv);
            }
        }
        // Returns the shared empty constant when neither child has bind values.
        return result.isEmpty() ? NONE_TYPE_VALUES : result.toArray(new TypedValue[result.size()]);
    }

    @Override
    public ParametricProjection as(String alias) {
        return new AliasedParametricProjection(this, alias);
    }

    /**
     * Get Aliased Projections Pattern
     * @return Pattern
     */
    protected Pattern aliasedProjectionsPattern() {
        // Subclasses can override this to strip a different alias syntax from the operand SQL.
        return ALIASED_PROJECTION;
    }

    /**
     * The child is rendered at position 0 and its alias is dropped, because an alias is not
     * allowed inside an arithmetic expression. The greedy "(.*)" removes only the last " as word",
     * so "cast(x as int) as y0_" becomes "cast(x as int)". A fragment with no trailing alias is
     * returned unchanged.
     */
    private String getParamSql(final Projection projection, Criteria criteria, CriteriaQuery criteriaQuery) {
        final String projectionSql = projection.toSqlString(criteria, 0, criteriaQuery);
        final Matcher matcher = aliasedProjectionsPattern().matcher(projectionSql.replace("\n", " "));
        if (matcher.matches()) {
            return matcher.group(1);
        } else {
            return projectionSql;
        }
    }
}
