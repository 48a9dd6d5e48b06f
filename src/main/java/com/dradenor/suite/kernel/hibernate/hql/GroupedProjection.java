/*
 * Wraps one main projection for the select list and adds extra projections that only feed the
 * GROUP BY clause. Hibernate takes the select SQL and result types straight from the main
 * projection. Because isGrouped always returns true, Hibernate also calls toGroupSqlString. That
 * method joins the main projection's own group SQL, if it has any, with each extra projection's
 * SQL after removing its trailing "as alias". Bind values are collected from the main projection
 * first, then from each group projection in the order it was added.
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

public class GroupedProjection extends SimpleProjection implements ParametricProjection {

    private static final long serialVersionUID = 1115889402843483508L;

    //==========================================================================
    // CLASS FIELDS (CONSTANTS)
    //==========================================================================

    /**
     * Aliased Projections Pattern
     */
    private static final Pattern ALIASED_PROJECTION = Pattern.compile("\\A(.*)\\s+as\\s+\\w+\\z", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

    //==========================================================================
    // FIELDS
    //==========================================================================

    /**
     * Main Projection
     */
    protected Projection mainProjection;

    /**
     * Group Projection(s)
     */
    protected final Collection<Projection> groups = new ArrayList<Projection>();

    //==========================================================================
    // METHODS
    //==========================================================================

    /**
     * Set Main Projection.
     * @param projection Projection
     * @return GroupedProjection
     */
    public GroupedProjection mainProjection(Projection projection) {
        // Replaces any earlier main projection. One must be set before getTypes, toSqlString or
        // toGroupSqlString are called, since all three call it directly.
        this.mainProjection = projection;
        return this;
    }

    /**
     * Set Group Projection.
     * @param projection Projection
     * @return GroupedProjection
     */
    public GroupedProjection groupedProjection(Projection projection) {
        // Projections are appended in call order and duplicates are kept, so each call adds one
        // more GROUP BY term in that position.
        this.groups.add(projection);
        return this;
    }

    @Override
    public Type[] getTypes(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // The extra group projections add no result columns, so the row shape is the main
        // projection's alone.
        return mainProjection.getTypes(criteria, criteriaQuery);
    }

    @Override
    public String toSqlString(Criteria criteria, int position, CriteriaQuery criteriaQuery) throws HibernateException {
        return mainProjection.toSqlString(criteria, position, criteriaQuery);
    }

    @Override
    public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // Main projection values come first and group values follow in insertion order.
        // Projections that are not ParametricProjection add nothing.
        final Collection<TypedValue> result = new ArrayList<TypedValue>();
        if (ParametricProjection.class.isInstance(mainProjection)) {
            for (TypedValue tv : ((ParametricProjection) mainProjection).getTypedValues(criteria, criteriaQuery)) {
                result.add(tv);
            }
        }
        for (final Projection gr : groups) {
            if (ParametricProjection.class.isInstance(gr)) {
                for (final TypedValue tv : ((ParametricProjection) gr).getTypedValues(criteria, criteriaQuery)) {
                    result.add(tv);
                }
            }
        }
        // Returns the shared empty constant when no projection supplied values, so no empty array
        // is allocated.
        return result.isEmpty() ? NONE_TYPE_VALUES : result.toArray(new TypedValue[result.size()]);
    }

    @Override
    public ParametricProjection as(String alias) {
        return new AliasedParametricProjection(this, alias);
    }

    @Override
    public boolean isGrouped() {
        // Always true, so the owning query includes a GROUP BY built from toGroupSqlString even
        // when the main projection itself is not grouped.
        return true;
    }

    @Override
    public String toGroupSqlString(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // A grouped projection with no group terms would produce an empty GROUP BY, so it fails
        // early with IllegalStateException.
        if (groups.isEmpty()) {
            throw new IllegalStateException("group projection(s) is not defined");
        }
        final StringBuilder groupByStatement = new StringBuilder();
        // Keeps the main projection's own grouping terms, for example a plain groupProperty, ahead
        // of the extra ones.
        if (mainProjection.isGrouped()) {
            groupByStatement.append(mainProjection.toGroupSqlString(criteria, criteriaQuery));
        }
        for (final Projection groupBy : groups) {
            // The trimmed builder is tested rather than a counter, so a blank main group string
            // gets no leading ", ".
            if (!groupByStatement.toString().trim().isEmpty()) {
                groupByStatement.append(", ");
            }
            // Position 0 is passed because the generated alias is stripped below and never reaches
            // the GROUP BY.
            final String paramSql = groupBy.toSqlString(criteria, 0, criteriaQuery);
            // Newlines become spaces so that "." in the pattern can span the whole fragment.
            // Example: "sum(this_.qty) as y0_" matches, and group 1, "sum(this_.qty)", is
            // appended. Input without a trailing alias is appended unchanged.
            final Matcher matcher = aliasedProjectionsPattern().matcher(paramSql.replace("\n", " "));
            if (matcher.matches()) {
                groupByStatement.append(matcher.group(1));
            } else {
                groupByStatement.append(paramSql);
            }
        }
        return groupByStatement.toString();
    }

    /**
     * Get Aliased Projections Pattern
     * @return Pattern
     */
    protected Pattern aliasedProjectionsPattern() {
        // Subclasses can override this to strip a different alias syntax.
        return ALIASED_PROJECTION;
    }
}
