/*
 * Adapts a live Hibernate Criteria to the CriteriaSpecificationProxy interface, so query-building
 * code can be written once against that interface. Each mutator forwards its arguments to the
 * wrapped Criteria and returns this proxy, so calls can chain. The createCriteria overloads
 * instead wrap the sub-criteria that Hibernate returns in a new proxy, so later calls on the
 * result add to the association's criteria rather than the root.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.transform.ResultTransformer;

public class CriteriaProxy implements CriteriaSpecificationProxy {

    /**
     * The wrapped query holds all the state, and the proxy keeps none of its own. Changes made
     * through the proxy or directly on this Criteria are therefore visible through both.
     */
    private final Criteria criteria;

    public CriteriaProxy(Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public CriteriaSpecificationProxy addOrder(Order order) {
        criteria.addOrder(order);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy createAlias(final String associationPath,
                                                  final String alias, final int joinType) throws HibernateException {
        this.criteria.createAlias(associationPath, alias, joinType);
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
        // Returns a new proxy around the sub-criteria rather than this one, so a chain that
        // continues from the result restricts the joined association. Callers who still need the
        // root must keep the earlier reference.
        return new CriteriaProxy(criteria.createCriteria(associationPath, alias));
    }

    @Override
    public CriteriaSpecificationProxy createCriteria(final String associationPath,
                                                     final String alias, final int joinType) throws HibernateException {
        return new CriteriaProxy(criteria.createCriteria(associationPath, alias,
                joinType));
    }

    @Override
    public CriteriaSpecificationProxy createCriteria(
            final String associationPath) throws HibernateException {
        return new CriteriaProxy(criteria.createCriteria(associationPath));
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
     * Returns the same object as criteria(). Callers typed to this class or to the interface can
     * both reach the wrapped Criteria this way.
     */
    public Criteria delegate() {
        return criteria;
    }

    @Override
    public Criteria criteria() {
        return criteria;
    }
}
