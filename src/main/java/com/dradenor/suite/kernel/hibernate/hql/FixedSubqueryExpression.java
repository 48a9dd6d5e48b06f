/*
 * Extends Hibernate's subquery condition so that parameters inside the subquery's select list are
 * bound as well. getTypedValues takes the restriction values computed by the superclass and walks
 * the projection tree, including nested projection lists. It collects the values of every
 * ParametricProjection and puts them ahead of the restriction values, since the select list comes
 * before the where clause in the SQL. Subclasses supply only the left operand.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import com.dradenor.suite.kernel.hibernate.criteria.CustomDetachedCriteriaImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.SubqueryExpression;
import org.hibernate.engine.TypedValue;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.beans.DirectFieldAccessor;

/**
 * Base of the subquery expressions of this package; the left side is given by the subclass. The
 * parameters of the subquery's projection (its constants, {@link ParametricProjection}) are bound
 * before those of its restrictions, which is all Hibernate binds of a plain DetachedCriteria.
 */
abstract class FixedSubqueryExpression extends SubqueryExpression {

    /**
     * Kept to check the subquery's concrete type and to reach its inner criteria when binding
     * values.
     */
    private final DetachedCriteria dc;

    protected FixedSubqueryExpression(String op, String quantifier, DetachedCriteria dc) {
        super(op, quantifier, dc);
        this.dc = dc;
    }

    @Override
    public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // These are the restriction values of the subquery as Hibernate collects them; they end up
        // after the projection's values.
        TypedValue[] values = super.getTypedValues(criteria, criteriaQuery);
        // a CustomDetachedCriteriaImpl binds its projection's parameters itself
        if (dc instanceof CustomDetachedCriteriaImpl) {
            return values;
        }
        // The inner CriteriaImpl is read from the DetachedCriteria's field named impl through
        // Spring's DirectFieldAccessor. The cast requires that the field holds a CriteriaImpl.
        CriteriaImpl impl = (CriteriaImpl) new DirectFieldAccessor(dc).getPropertyValue("impl");
        List<TypedValue> result = new ArrayList<TypedValue>();
        // Projection values go first, then the restriction values. For example, one projected
        // constant and a restriction with two values give [constant, r1, r2].
        addProjectionValues(impl.getProjection(), impl, criteriaQuery, result);
        result.addAll(Arrays.asList(values));
        return result.toArray(new TypedValue[result.size()]);
    }

    /**
     * Depth-first, so nested lists add their values in column order. Any other kind of projection
     * adds nothing, and so does a null projection, since instanceof is false on null.
     */
    private static void addProjectionValues(Projection projection, Criteria criteria, CriteriaQuery criteriaQuery, List<TypedValue> result) {
        if (projection instanceof ParametricProjection) {
            result.addAll(Arrays.asList(((ParametricProjection) projection).getTypedValues(criteria, criteriaQuery)));
        } else if (projection instanceof ProjectionList) {
            for (int i = 0; i < ((ProjectionList) projection).getLength(); i++) {
                addProjectionValues(((ProjectionList) projection).getProjection(i), criteria, criteriaQuery, result);
            }
        }
    }
}
