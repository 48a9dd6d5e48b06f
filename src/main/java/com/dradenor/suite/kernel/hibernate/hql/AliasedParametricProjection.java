package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.AliasedProjection;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.engine.TypedValue;

/**
 * Enhanced {@link AliasedProjection} that implements {@link ParametricProjection}
 * 
 */
public class AliasedParametricProjection extends AliasedProjection implements ParametricProjection {

    /**
     * Kept separately so that the projection's parameters can be forwarded.
     */
    protected final ParametricProjection projection;

    private static final long serialVersionUID = -5442266306546502395L;

    /**
     * Associates {@link String} alias with {@link ParametricProjection}.
     * 
     * @param projection
     *            Subclass of {@link ParametricProjection} class
     * @param alias
     *            Alias
     */
    public AliasedParametricProjection(ParametricProjection projection, String alias) {
        super(projection, alias);

        this.projection = projection;
    }

    @Override
    public TypedValue[] getTypedValues(Criteria criteria, CriteriaQuery criteriaQuery) throws HibernateException {
        // Passes through the wrapped projection's values so the parameters are bound.
        return this.projection.getTypedValues(criteria, criteriaQuery);
    }

}
