/*
 * Builds Hibernate criteria queries fluently on top of an SLMDetachedCriteria. Restrictions passed
 * to add collect in this builder's own conjunction, while orders, aliases, projections, fetch and
 * lock modes go straight to the detached criteria. Sub-criteria calls return child builders over
 * the same criteria tree. createDetachedCriteria or createCriteria() must come last: it passes the
 * collected conjunction through the optional interceptor and wraps it so parametric projection
 * values are bound first. It then attaches it, possibly joined with the deprecated additional
 * criteria, closes this builder and its open sub-builders, and returns a read-only view, after
 * which every state-checked method throws.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.hibernate.hql.ParametricProjection;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.FetchMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Session;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.CriteriaQuery;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Restrictions;
import org.hibernate.engine.TypedValue;
import org.hibernate.impl.CriteriaImpl;
import org.hibernate.engine.SessionFactoryImplementor;
import org.hibernate.transform.ResultTransformer;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class NewCriteriaBuilder implements INewCriteriaBuilder {
    /**
     * Used as the message of the IllegalStateException that Preconditions.checkState throws on any
     * state-checked call made after the builder was closed.
     */
    private static final String BUILDER_CLOSED_STATE_MESSAGE = "exception.infrastructure.inappropriateUsage.criteriaBuilder.closed";
    private final HibernateTemplate hibernateTemplate;

    // puts the typed values of parametric projections in front of those of the decorated criterion
    private class ParametricProjectionCriterionDecorator implements Criterion {
        @SuppressWarnings("synthetic-access")
        private ParametricProjectionCriterionDecorator(final Criterion decoratedCriterion,
                final Projection projection) {
            super();
            Preconditions.checkNotNull(decoratedCriterion);
            this.decoratedCriterion = decoratedCriterion;
            if (projection != null) {
                enlistParametricProjections(projection);
            }
        }

        /**
         * Only the bound values are reordered; the SQL fragment is exactly the decorated
         * criterion's.
         */
        @Override
        public String toSqlString(final Criteria criteria, final CriteriaQuery criteriaQuery)
                throws HibernateException {
            return decoratedCriterion.toSqlString(criteria, criteriaQuery);
        }

        @Override
        public TypedValue[] getTypedValues(final Criteria criteria, final CriteriaQuery criteriaQuery) {
            // no parametric projections defined
            if (parametricProjections.size() == 0) {
                return decoratedCriterion.getTypedValues(criteria, criteriaQuery);
            }
            // some of parametric projections defined
            final Collection<TypedValue> result = Lists.newArrayList();
            // Example: projections [P1 with one value, a plain sum, P2 with two values] and a
            // criterion with one value give [P1 value, P2 first, P2 second, criterion value], so
            // the projections' placeholders are bound before the restriction's; the plain sum adds
            // nothing since only parametric projections are enlisted.
            for (final ParametricProjection projection : parametricProjections) {
                for (final TypedValue tv : projection.getTypedValues(criteria, criteriaQuery)) {
                    result.add(tv);
                }
            }
            result.addAll(Arrays.asList(decoratedCriterion.getTypedValues(criteria, criteriaQuery)));
            return result.toArray(new TypedValue[result.size()]);
        }

        /**
         * Walks the projection tree depth first: a parametric projection is recorded as is, a
         * ProjectionList that is not itself parametric is searched element by element, nested
         * lists included, and any other projection is ignored.
         */
        private void enlistParametricProjections(final Projection projection) {
            final boolean isParametricProjection = ParametricProjection.class.isAssignableFrom(projection.getClass());
            if (isParametricProjection) {
                parametricProjections.add((ParametricProjection) projection);
            }
            if (!isParametricProjection && ProjectionList.class.isAssignableFrom(projection.getClass())) {
                final ProjectionList projectionList = (ProjectionList) projection;
                for (int i = 0; i < projectionList.getLength(); i++) {
                    enlistParametricProjections(projectionList.getProjection(i));
                }
                return;
            }
        }

        private final Criterion decoratedCriterion;
        /**
         * Insertion-ordered set, so values follow the order in which projections appear, and a
         * projection met twice (by equals) contributes its values only once.
         */
        private final Collection<ParametricProjection> parametricProjections = new LinkedHashSet<ParametricProjection>();
    }

    @SuppressWarnings("synthetic-access")
    public NewCriteriaBuilder(final HibernateTemplate hibernateTemplate, final SLMDetachedCriteria detachedCriteria) {
        super();
        // Both are required; every other constructor ends up here.
        Preconditions.checkNotNull(hibernateTemplate);
        Preconditions.checkNotNull(detachedCriteria);
        this.hibernateTemplate = hibernateTemplate;
        this.detachedCriteria = detachedCriteria;
    }

    /**
     * constructs criteria builder for an entity or class, with default alias
     * 
     * @param hibernateTemplate
     * @param entityroOrderClassName
     */
    public NewCriteriaBuilder(final HibernateTemplate hibernateTemplate, final String entityroOrderClassName) {
        // The name is first resolved through the session factory's imported names before the root
        // criteria is created.
        this(hibernateTemplate, SLMDetachedCriteria.forEntityName_2(entityName(hibernateTemplate, entityroOrderClassName)));
    }

    /**
     * constructs criteria builder for an entity or class, with the given alias
     * 
     * @param hibernateTemplate
     * @param entityroOrderClassName
     * @param alias
     */
    public NewCriteriaBuilder(final HibernateTemplate hibernateTemplate, final String entityroOrderClassName,
            final String alias) {
        this(hibernateTemplate, SLMDetachedCriteria.forEntityName_3(entityName(hibernateTemplate, entityroOrderClassName), alias));
    }

    /**
     * The Hibernate entity name of an entity given by its @Entity name (such as "HSupplier"): a criteria nested in
     * another one finds its entity only by that.
     */
    public static String entityName(final HibernateTemplate hibernateTemplate, final String entityOrClassName) {
        // The cast requires a session factory implementing SessionFactoryImplementor, otherwise a
        // ClassCastException is thrown.
        return ((SessionFactoryImplementor) hibernateTemplate.getSessionFactory()).getImportedClassName(entityOrClassName);
    }

    /**
     * constructs criteria builder for an entity or class, with default alias
     * 
     * @param hibernateTemplate
     * @param entityClass
     */
    public NewCriteriaBuilder(final HibernateTemplate hibernateTemplate, final Class entityClass) {
        // Unlike the string constructors, the class name is used directly, without the
        // imported-name lookup.
        this(hibernateTemplate, SLMDetachedCriteria.forEntityName_2(entityClass.getName()));
    }

    /**
     * constructs criteria builder for an entity or class, with the given alias
     * 
     * @param hibernateTemplate
     * @param entityClass
     * @param alias
     */
    public NewCriteriaBuilder(final HibernateTemplate hibernateTemplate, final Class entityClass, final String alias) {
        this(hibernateTemplate, SLMDetachedCriteria.forEntityName_3(entityClass.getName(), alias));
    }

    /**
     * 
     * @return underlying criteria instance
     * @deprecated
     */
    @Deprecated
    public DetachedCriteria getDetachedCriteria() {
        // Returns the live criteria itself, so changes made through it are not subject to the
        // closed check.
        return detachedCriteria;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getEntityOrClassName() {
        // impl is the root CriteriaImpl shared by the whole tree, so a sub-builder reports the
        // root entity; no closed check is made here.
        final CriteriaImpl impl = detachedCriteria.getImpl();
        return impl.getEntityOrClassName();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public String getAlias() {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Alias of this builder's own node, which for a sub-builder is its sub-criteria, not the
        // root.
        return detachedCriteria.getAlias();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder add(final Criterion criterion) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Restrictions stay here, not on the detached criteria, until closing, so the interceptor
        // and the projection decorator can still wrap them.
        this.criterion.add(criterion);
        return this;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder addOrder(final Order order) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Unlike add, this and the following setters change the detached criteria at once and are
        // never seen by the interceptor.
        detachedCriteria.addOrder(order);
        return this;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder createAlias(final String associationPath, final String alias) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        detachedCriteria.createAlias(associationPath, alias);
        return this;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder createAlias(final String associationPath, final String alias, final int joinType) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        detachedCriteria.createAlias(associationPath, alias, joinType);
        return this;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder createAlias(final String associationPath, final String alias, final int joinType,
            final Criterion withClause) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        detachedCriteria.createAlias(associationPath, alias, joinType, withClause);
        return this;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder createCriteria(final String associationPath) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Sub-builders share the template and the criteria tree; closing one does not close the
        // parent, and closing the parent attaches the restrictions of those still open.
        return subBuilder(detachedCriteria.createCriteria(associationPath));
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder createCriteria(final String associationPath, final String alias) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        return subBuilder(detachedCriteria.createCriteria(associationPath, alias));
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder createCriteria(final String associationPath, final int joinType) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        return subBuilder(detachedCriteria.createCriteria(associationPath, joinType));
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder createCriteria(final String associationPath, final String alias, final int joinType) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        return subBuilder(detachedCriteria.createCriteria(associationPath, alias, joinType));
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder createCriteria(final String associationPath, final String alias, final int joinType,
            final Criterion withClause) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        return subBuilder(detachedCriteria.createCriteria(associationPath, alias, joinType, withClause));
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder setFetchMode(final String associationPath, final FetchMode mode) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        detachedCriteria.setFetchMode(associationPath, mode);
        return this;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder setProjection(final Projection projection) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // The projection set here is what initCriteria later scans for parametric projections; a
        // later call replaces an earlier one.
        detachedCriteria.setProjection(projection);
        return this;
    }

    public ResultTransformer getResultTransformer() {
        // No closed check, so the transformer stays readable after closing.
        return detachedCriteria.getImpl().getResultTransformer();
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder setResultTransformer(final ResultTransformer resultTransformer) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        detachedCriteria.setResultTransformer(resultTransformer);
        return this;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder setComment(final String comment) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        detachedCriteria.setComment(comment);
        return this;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder setLockMode(final LockMode lockMode) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        detachedCriteria.setLockMode(lockMode);
        return this;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public NewCriteriaBuilder setLockMode(final String alias, final LockMode lockMode) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        detachedCriteria.setLockMode(alias, lockMode);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NewCriteriaBuilder setCriteriaBuilderInterceptor(
            final ICriteriaBuilderInterceptor criteriaBuilderInterceptor) {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Takes effect only when closing, when initCriteria passes the collected conjunction
        // through it; null means no interception.
        this.criteriaBuilderInterceptor = criteriaBuilderInterceptor;
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Criteria createCriteria() {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // createDetachedCriteria closes the builder before the session is touched, so a failure
        // inside execute still leaves it closed.
        final DetachedCriteria detachedCriteria = createDetachedCriteria();
        final CriteriaImpl criteria = (CriteriaImpl) hibernateTemplate.execute(new HibernateCallback() {
            @Override
            public Object doInHibernate(final Session session) throws HibernateException, SQLException {
                // Binds the finished detached criteria to the session that HibernateTemplate
                // supplies; the result is cast to CriteriaImpl and wrapped read-only.
                return detachedCriteria.getExecutableCriteria(session);
            }
        });
        isClosed = true;
        return new ImmutableCriteria(criteria);
    }

    @Override
    public final DetachedCriteria createDetachedCriteria() {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // This builder's processed restrictions are attached to its own node first;
        // closeSubBuilders runs afterwards, so sub-builders' restrictions land after it.
        initCriteria(detachedCriteria.getCriteria(), detachedCriteria.getImpl());
        isClosed = true;
        closeSubBuilders();
        return new ImmutableDetachedCriteria(detachedCriteria);
    }

    private NewCriteriaBuilder subBuilder(final SLMDetachedCriteria subCriteria) {
        // Registers the child so closing this builder can close it later; if SLMDetachedCriteria
        // hands back an existing node for the same full path, two builders wrap the same node.
        final NewCriteriaBuilder subBuilder = new NewCriteriaBuilder(hibernateTemplate, subCriteria);
        subBuilders.add(subBuilder);
        return subBuilder;
    }

    /**
     * Adds the restrictions of the sub-builders that nobody closed to their own sub-criteria, after
     * this builder's (whose parametric projection values come first).
     */
    private void closeSubBuilders() {
        for (final NewCriteriaBuilder subBuilder : subBuilders) {
            // A sub-builder already closed through its own createDetachedCriteria is skipped
            // together with its children, which that call closed already.
            if (!subBuilder.isClosed) {
                // Only a non-empty conjunction is attached, and without the interceptor or
                // projection decorator that initCriteria applies; a size of -1 from an unreadable
                // junction counts as non-empty.
                if (getCriteriaSize(subBuilder.criterion) != 0) {
                    subBuilder.detachedCriteria.add(subBuilder.criterion);
                }
                subBuilder.isClosed = true;
                // Recursion closes open builders at every depth of the tree.
                subBuilder.closeSubBuilders();
            }
        }
    }

    @Deprecated
    public void setDisjunctAdditionalCriteria(final boolean disjunctAdditionalCriteria) {
        // Read only by initCriteria: true joins the restrictions and extra criteria with OR, false
        // with AND.
        this.disjunctAdditionalCriteria = disjunctAdditionalCriteria;
    }

    @Deprecated
    public void setAdditionalCriteria(final List<Criterion> additionalCriteria) {
        this.additionalCriteria = additionalCriteria;
    }

    @Deprecated
    @SuppressWarnings("synthetic-access")
    private void initCriteria(final Criteria criteria, final CriteriaImpl criteriaImpl) {
        Criterion localCriterion = criterion;
        if (criteriaBuilderInterceptor != null) {

            localCriterion = criteriaBuilderInterceptor.interceptCriterion(localCriterion);
        }
        // The projection may be null when none was set; the decorator then enlists no parametric
        // projections.
        final Criterion mCriterion = new ParametricProjectionCriterionDecorator(localCriterion,
                criteriaImpl.getProjection());

        // With no extra criteria the decorated restriction is added alone, even when it holds
        // nothing.
        if (additionalCriteria == null || additionalCriteria.size() <= 0) {
            criteria.add(mCriterion);
            return;
        }

        // Example: restrictions R with extra criteria [A, B] give R AND (A AND B) when the flag is
        // false and R OR (A OR B) when it is true.
        Junction disj = Restrictions.conjunction();
        if (disjunctAdditionalCriteria) {
            disj = Restrictions.disjunction();
        }
        // An empty R is left out, leaving just (A AND B) or (A OR B); if the interceptor returned
        // something other than a Junction, the size lookup gives -1 and R is kept.
        if (getCriteriaSize(localCriterion) != 0) {
            disj.add(mCriterion);
        }

        Junction adCriterion = disjunctAdditionalCriteria ? Restrictions.disjunction() : Restrictions.conjunction();
        for (final Criterion orCriterion : additionalCriteria) {
            adCriterion.add(orCriterion);
        }
        disj.add(adCriterion);
        criteria.add(disj);
    }

    /**
     * Restrictions from add, AND-ed together; replaced in initCriteria only by what the
     * interceptor returns, never reassigned.
     */
    private Junction criterion = new Conjunction();

    @Deprecated
    private boolean disjunctAdditionalCriteria = false;
    @Deprecated
    private List<Criterion> additionalCriteria;
    private ICriteriaBuilderInterceptor criteriaBuilderInterceptor;
    private final SLMDetachedCriteria detachedCriteria;
    private final List<NewCriteriaBuilder> subBuilders = Lists.newArrayList();
    /**
     * False until createDetachedCriteria, createCriteria() or a parent's closing sets it; nothing
     * resets it.
     */
    private boolean isClosed;

    @Override
    public String getFullAssociationPath() {
        // No closed check, so the path can be read after closing.
        return detachedCriteria.getFullAssociationPath();
    }

    /**
     * reads the size of the junction's internal criteria list by reflection
     * 
     * @param criterion
     *            the junction to inspect
     * @return number of contained criteria, or -1 if it cannot be read
     */
    @Deprecated
    private int getCriteriaSize(final Criterion criterion) {
        try {
            // Junction keeps its list in a private field named criteria, so it is read by
            // reflection.
            final Field f = Junction.class.getDeclaredField("criteria");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            final List criterons = (List) f.get(criterion);
            f.setAccessible(false);
            return criterons.size();
        } catch (final Exception e) {
            // Any failure, such as a criterion that is not a Junction, yields -1, which callers
            // treat as non-empty.
            return -1;
        }
    }

}
