/*
 * Adapts an INewCriteriaBuilder to CriteriaSpecificationProxy: most calls are forwarded to the
 * builder, and this proxy is returned for chaining. The createCriteria overloads wrap the builder
 * returned for the association in a fresh proxy. To expose a plain Criteria, criteria() walks two
 * private fields by reflection: the builder's detachedCriteria, then that DetachedCriteria's
 * criteria. The joinType overload of createAlias also uses that path, so it changes the underlying
 * Criteria directly instead of going through the builder.
 */
package com.dradenor.suite.kernel.hibernate.hql;

import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.NewCriteriaBuilder;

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
public class DetachedCriteriaBuilderProxy implements CriteriaSpecificationProxy {

    private final INewCriteriaBuilder criteriaBuilder;
    /**
     * Reflective handle on NewCriteriaBuilder's private detachedCriteria field. It is made
     * accessible once and shared by all instances.
     */
    private static final Field CRITERIA_BUILDER_FIELD;
    /**
     * Reflective handle on DetachedCriteria's private criteria field, which is the Criteria that
     * the detached query holds internally.
     */
    private static final Field DETACHED_CRITERIA_FIELD;

    static {
        // Both fields are resolved once, at class load. If either field name is absent, the
        // RuntimeException thrown here surfaces as ExceptionInInitializerError and the class
        // cannot be used.
        try {
            CRITERIA_BUILDER_FIELD = NewCriteriaBuilder.class.getDeclaredField("detachedCriteria");
            CRITERIA_BUILDER_FIELD.setAccessible(true);

            DETACHED_CRITERIA_FIELD = DetachedCriteria.class.getDeclaredField("criteria");
            DETACHED_CRITERIA_FIELD.setAccessible(true);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public DetachedCriteriaBuilderProxy(INewCriteriaBuilder criteriaBuilder) {
        this.criteriaBuilder = criteriaBuilder;
    }

    @Override
    public CriteriaSpecificationProxy addOrder(Order order) {
        criteriaBuilder.addOrder(order);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy createAlias(final String associationPath,
                                                  final String alias, int joinType) throws HibernateException {
        // Goes through criteria() rather than the builder. This overload therefore needs the
        // builder to be a NewCriteriaBuilder, while the two-argument overload below does not.
        criteria().createAlias(associationPath, alias, joinType);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy createAlias(final String associationPath,
                                                  final String alias) throws HibernateException {
        criteriaBuilder.createAlias(associationPath, alias);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy createCriteria(final String associationPath,
                                                     final String alias) throws HibernateException {
        // Wraps the builder returned for the association in a new proxy. Further calls on the
        // result act on that sub-builder, not on this one.
        return new DetachedCriteriaBuilderProxy(criteriaBuilder.createCriteria(
                associationPath, alias));
    }

    @Override
    public CriteriaSpecificationProxy createCriteria(final String associationPath,
                                                     final String alias, int joinType) throws HibernateException {
        return new DetachedCriteriaBuilderProxy(
                criteriaBuilder.createCriteria(associationPath, alias, joinType));
    }

    @Override
    public CriteriaSpecificationProxy createCriteria(
            final String associationPath) throws HibernateException {
        return new DetachedCriteriaBuilderProxy(criteriaBuilder.createCriteria(associationPath));
    }

    @Override
    public String getAlias() {
        return criteriaBuilder.getAlias();
    }

    @Override
    public CriteriaSpecificationProxy setFetchMode(final String associationPath,
                                                   final FetchMode mode) throws HibernateException {
        criteriaBuilder.setFetchMode(associationPath, mode);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy setProjection(
            final Projection projection) {
        criteriaBuilder.setProjection(projection);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy setResultTransformer(
            final ResultTransformer resultTransformer) {
        criteriaBuilder.setResultTransformer(resultTransformer);
        return this;
    }

    @Override
    public CriteriaSpecificationProxy add(Criterion criterion) {
        criteriaBuilder.add(criterion);
        return this;
    }

    @Deprecated
    @Override
    public Criteria criteria() {
        // Makes two reflective reads: from the builder to its DetachedCriteria, then from the
        // DetachedCriteria to its inner Criteria. Field.get throws IllegalArgumentException when
        // criteriaBuilder is not a NewCriteriaBuilder, and any such failure is rethrown unchecked.
        try {
            DetachedCriteria detachedCriteria = (DetachedCriteria) CRITERIA_BUILDER_FIELD.get(criteriaBuilder);
            return (Criteria) DETACHED_CRITERIA_FIELD.get(detachedCriteria);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

}
