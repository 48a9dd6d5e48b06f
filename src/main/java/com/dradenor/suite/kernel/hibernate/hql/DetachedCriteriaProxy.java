/*
 * Adapts a Hibernate DetachedCriteria to CriteriaSpecificationProxy, so the same building code can
 * target a query that is not yet bound to a session. Calls are forwarded to the DetachedCriteria
 * and return this proxy for chaining, while createCriteria wraps the returned sub-criteria in a
 * new proxy. criteria() exposes the Criteria that the DetachedCriteria holds internally by reading
 * its private criteria field through reflection. The joinType overload of createAlias is applied
 * through that Criteria.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import java.lang.reflect.Field;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.transform.ResultTransformer;

@Deprecated
public class DetachedCriteriaProxy implements CriteriaSpecificationProxy {

    private final DetachedCriteria criteria;
    /**
     * Shared reflective handle on DetachedCriteria's private criteria field, resolved and made
     * accessible once when the class loads. If the field is missing, class loading fails with
     * ExceptionInInitializerError.
     */
    private static final Field CRITERIA_FIELD;

    static {
        try {
            CRITERIA_FIELD = DetachedCriteria.class.getDeclaredField("criteria");
            CRITERIA_FIELD.setAccessible(true);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public DetachedCriteriaProxy(DetachedCriteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public CriteriaSpecificationProxy addOrder(Order order) {
        criteria.addOrder(order);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy createAlias(final String associationPath,
                                                  final String alias, int joinType) throws HibernateException {
        // Applied to the inner Criteria that criteria() reads by reflection, rather than to the
        // DetachedCriteria itself. A failed reflective read surfaces here as a RuntimeException.
        criteria().createAlias(associationPath, alias, joinType);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy createAlias(final String associationPath,
                                                  final String alias) throws HibernateException {
        this.criteria.createAlias(associationPath, alias);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy createCriteria(final String associationPath,
                                                     final String alias) throws HibernateException {
        // Each createCriteria overload returns a fresh proxy around the sub-criteria. Chaining
        // then continues on the association, while this proxy still refers to the root.
        return new DetachedCriteriaProxy(criteria.createCriteria(associationPath, alias));
    }

    @Override
    public CriteriaSpecificationProxy createCriteria(final String associationPath,
                                                     final String alias, int joinType) throws HibernateException {
        return new DetachedCriteriaProxy(criteria.createCriteria(associationPath, alias,
                joinType));
    }

    @Override
    public CriteriaSpecificationProxy createCriteria(
            final String associationPath) throws HibernateException {
        return new DetachedCriteriaProxy(criteria.createCriteria(associationPath));
    }

    @Override
    public String getAlias() {
        return criteria.getAlias();
    }

    @Override
    public CriteriaSpecificationProxy setFetchMode(final String associationPath,
                                                   final FetchMode mode) throws HibernateException {
        this.criteria.setFetchMode(associationPath, mode);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy setProjection(
            final Projection projection) {
        this.criteria.setProjection(projection);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy setResultTransformer(
            final ResultTransformer resultTransformer) {
        this.criteria.setResultTransformer(resultTransformer);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy add(Criterion criterion) {
        criteria.add(criterion);
        return this;
    }

    /**
     * Returns the wrapped DetachedCriteria itself, whereas criteria() returns the Criteria held
     * inside it.
     */
    public DetachedCriteria delegate() {
        return criteria;
    }

    @Override
    public Criteria criteria() {
        // Field.get returns the Criteria held inside this DetachedCriteria. Reflective failures
        // such as IllegalAccessException are rethrown unchecked.
        try {
            return (Criteria) CRITERIA_FIELD.get(criteria);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
