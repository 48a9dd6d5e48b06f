/*
 * Declares a chainable contract, shaped like Hibernate Criteria, that can sit over a live
 * Criteria, a DetachedCriteria or a criteria builder. Callers can add restrictions, orders,
 * aliases, fetch modes and projections without knowing which of these is underneath.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.transform.ResultTransformer;

@Deprecated
public interface CriteriaSpecificationProxy {

    /**
     * In every implementation in this package, mutators return the receiver itself so that calls
     * can be chained.
     */
    public CriteriaSpecificationProxy add(Criterion criterion);

    public CriteriaSpecificationProxy addOrder(Order order);

    public CriteriaSpecificationProxy createAlias(String associationPath,
                                                  String alias) throws HibernateException;

    public CriteriaSpecificationProxy createAlias(String associationPath,
                                                  String alias, int joinType) throws HibernateException;

    /**
     * The createCriteria overloads return a proxy for the association path, which is a different
     * object from the receiver. Later calls on that proxy target the association, not the root.
     */
    public CriteriaSpecificationProxy createCriteria(String associationPath,
                                                     String alias, int joinType) throws HibernateException;

    public CriteriaSpecificationProxy createCriteria(String associationPath,
                                                     String alias) throws HibernateException;

    public CriteriaSpecificationProxy createCriteria(String associationPath)
            throws HibernateException;

    public String getAlias();

    public CriteriaSpecificationProxy setFetchMode(String associationPath,
                                                   FetchMode mode) throws HibernateException;

    public CriteriaSpecificationProxy setProjection(Projection projection);

    public CriteriaSpecificationProxy setResultTransformer(ResultTransformer resultTransformer);

    /**
     * Exposes the underlying Criteria. Implementations that hold it indirectly reach it by
     * reflection, and that lookup can fail at runtime.
     */
    public Criteria criteria();
}
