/*
 * Builds a Hibernate DetachedCriteria for a metadata entity from settings collected through
 * chained setters: alias, projection columns, order, filters, two restriction callbacks,
 * interceptors and additional criteria. createCustomDetachedCriteria resolves the entity class by
 * name and creates the root criteria. doCreatingOfCustomDetachedCriteria then applies, in this
 * order, interceptor setup, projections, ordering, the additional criteria, one conjunction of the
 * filters and the restrictions callback, and finally the business rule criterion.
 * createCustomCriteria binds the result to a session through the HibernateTemplate. entityName has
 * to be set before either build method is called.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.ICriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.IHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.kernel.hibernate.interceptor.IHibernateDataSourceInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Build criteria from conjunction of filters and set projections
 *
 * @deprecated use {CriteriaBuilderFactory}
 */
@Deprecated
public class CriteriaBuilder implements ICriteriaBuilder {
    /**
     * Root alias used when setAlias was never called or was given null.
     */
    protected static final String DEFAULT_ALIAS = "this";
    protected String entityName;
    protected String alias;
    private Collection<IHibernateDataSourceColumn> columns;
    private IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback;
    private IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionCriteriaCallback;
    private Collection<IHibernateDataSourceFilter> filters;
    private IHibernateDataSourceOrder order;
    private Collection<IHibernateDataSourceInterceptor> interceptors;
    private List<Criterion> additionalCriteria;
    private HibernateTemplate hibernateTemplate;
    /**
     * These two flags, true by default, are passed unchanged to the criteria's setInterceptors.
     */
    private boolean fAddInterceptorProjection = true;
    private boolean fAddInterceptorRestriction = true;
    /**
     * Passed unchanged to setDisjunctAdditionalCriteria on the criteria being built.
     */
    private boolean fIsMultiEntityFilterSet = false;

    public CriteriaBuilder(HibernateTemplate hibernateTemplate) {
        this.hibernateTemplate = hibernateTemplate;
    }

    public CriteriaBuilder setAlias(String alias) {
        this.alias = alias;

        return this;
    }

    public CriteriaBuilder setEntityName(String entityName) {
        this.entityName = entityName;

        return this;
    }

    public CriteriaBuilder setColumns(Collection<IHibernateDataSourceColumn> columns) {
        this.columns = columns;

        return this;
    }

    public CriteriaBuilder setFilters(Collection<IHibernateDataSourceFilter> filters) {
        this.filters = filters;

        return this;
    }

    public CriteriaBuilder setRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback) {
        this.restrictionsCriteriaCallback = restrictionsCriteriaCallback;

        return this;
    }

    public CriteriaBuilder setBusinessRuleRestrictionCriteriaCallback (IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionCriteriaCallback) {
        this.businessRuleRestrictionCriteriaCallback = businessRuleRestrictionCriteriaCallback;

        return this;
    }

    public CriteriaBuilder setOrder(IHibernateDataSourceOrder order) {
        this.order = order;

        return this;
    }

    public CriteriaBuilder setInterceptors(Collection<IHibernateDataSourceInterceptor> interceptors) {
        // The one-argument form turns on both the interceptor projection and the interceptor
        // restriction flags.
        this.setInterceptors(interceptors, true, true);
        return this;
    }

    public CriteriaBuilder setInterceptors(Collection<IHibernateDataSourceInterceptor> interceptors,
            boolean addInterceptorProjection, boolean addInterceptorRestriction) {
        this.fAddInterceptorProjection = addInterceptorProjection;
        this.fAddInterceptorRestriction = addInterceptorRestriction;
        this.interceptors = interceptors;

        return this;
    }

    public CriteriaBuilder setAdditionalCriteria (List<Criterion> additionalCriteria, boolean fIsMultiEntityFilterSet) {
        this.additionalCriteria = additionalCriteria;
        this.fIsMultiEntityFilterSet = fIsMultiEntityFilterSet;

        return this;
    }

    /**
     * Binds the built detached criteria to the current Hibernate session
     *
     * @return executable Hibernate Criteria
     */
    public Criteria createCustomCriteria() {
        final DetachedCriteria detachedCriteria = createCustomDetachedCriteria();
        // The detached criteria is built before the callback, and only its binding to the
        // template's session runs inside it.
        return (Criteria) hibernateTemplate.execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                return detachedCriteria.getExecutableCriteria(session);
            }
        });
    }

    /**
     * @return Hibernate DetachedCriteria built from the configured entity, columns, order and filters
     */
    public DetachedCriteria createCustomDetachedCriteria() {
        // The assert is only checked when assertions are enabled, and otherwise a null name goes
        // straight to MetadataUtil.
        assert entityName != null;

        IEntity entity = MetadataUtil.getStaticEntityByName(this.entityName);

        // For example, with alias null the root criteria is created with the alias "this".
        CustomDetachedCriteriaImpl criteria = CustomDetachedCriteriaImpl.forClass(entity.getEntityClass(),
                alias != null ? alias : DEFAULT_ALIAS);

        DetachedCriteria res = doCreatingOfCustomDetachedCriteria(entity, criteria);
        return res;
    }

    protected DetachedCriteria doCreatingOfCustomDetachedCriteria(IEntity entity, CustomDetachedCriteriaImpl criteria) {

        // Gives every PermissionInterceptor the root alias before the interceptors are handed to
        // the criteria.
        initInterceptors(criteria);
        criteria.setInterceptors(interceptors, fAddInterceptorProjection, fAddInterceptorRestriction);

        // Column, order and filter objects receive this proxy rather than the raw criteria, and
        // they add projections and orders through it.
        CriteriaSpecificationProxy proxy = new DetachedCriteriaProxy(criteria);

        // With no columns no projection is set on the criteria.
        if (columns != null) {
            formCriteriaProjection(proxy, columns, entity);
        }

        formCriteriaOrder(proxy, order);

        criteria.setAdditionalCriteria(this.additionalCriteria);
        criteria.setDisjunctAdditionalCriteria(this.fIsMultiEntityFilterSet);

        // The restrictions callback receives the raw criteria, and its criterion becomes the first
        // member of the filter conjunction.
        final Criterion criterion = formCriteriaFilter(proxy, filters,
                restrictionsCriteriaCallback != null ? restrictionsCriteriaCallback.createCriterion(criteria) : null);
        // criterion is null only when filters is null and there is no restrictions callback
        // criterion.
        if (criterion != null) {
            criteria.add(criterion);
        }

        // The business rule criterion is added separately, after the filter conjunction, and a
        // null result from the callback is skipped.
        if (businessRuleRestrictionCriteriaCallback != null) {
            Criterion businessRuleRestrictionCriteriaCallbackCriterion = businessRuleRestrictionCriteriaCallback.createCriterion(criteria);
            if (businessRuleRestrictionCriteriaCallbackCriterion != null) {
                criteria.add(businessRuleRestrictionCriteriaCallbackCriterion);
            }
        }

        // Returns the same CustomDetachedCriteriaImpl instance that was passed in, now configured.
        return criteria;
    }

    protected void initInterceptors(CustomDetachedCriteriaImpl criteria) {
        if (interceptors != null) {
            for (IHibernateDataSourceInterceptor interceptor : interceptors) {
                // Only PermissionInterceptor instances get the alias, and other interceptors are
                // left untouched.
                if (interceptor instanceof PermissionInterceptor) {
                    ((PermissionInterceptor) interceptor).setRootCriteriaAlias(criteria.getAlias());
                }
            }
        }
    }

    private void formCriteriaProjection(CriteriaSpecificationProxy criteria,
            Collection<IHibernateDataSourceColumn> columns, IEntity entity) {
        if (columns != null) {
            // Projections are added in the iteration order of the columns collection, which fixes
            // the order of values in each result row.
            ProjectionList projectionList = AdvancedProjections.projectionList();
            for (IHibernateDataSourceColumn column : columns) {
                projectionList.add(column.createProjection(criteria, entity));
            }
            criteria.setProjection(projectionList);
        }
    }

    private void formCriteriaOrder(CriteriaSpecificationProxy criteria, IHibernateDataSourceOrder dataSourceOrder) {
        // Entries are added in the order createOrderEntries returns them, so the first entry is
        // the primary sort key.
        if (this.order != null) {
            List<Order> orderEntries = order.createOrderEntries(criteria);
            for (Order criteriaOrder : orderEntries) {
                criteria.addOrder(criteriaOrder);
            }
        }
    }

    private Criterion formCriteriaFilter(CriteriaSpecificationProxy criteria,
            Collection<IHibernateDataSourceFilter> filters, Criterion extraFilter) {

        // For example, with filters null and a callback criterion c, c is returned as it is, and
        // with no callback the result is null.
        if (filters == null) {
            return extraFilter;
        }

        // An empty filter collection still yields a non-null conjunction holding at most the extra
        // filter, and the caller adds it.
        Conjunction criterions = AdvancedRestrictions.conjunction();
        if (extraFilter != null) {
            criterions.add(extraFilter);
        }
        for (IHibernateDataSourceFilter filter : filters) {
            Criterion criterion = filter.createCriterion(hibernateTemplate, criteria);
            if (criterion != null) {
                Criterion interceptedCriterion = criterion;
                if (interceptors != null) {
                    // Interceptors are chained in iteration order, so with A then B a criterion c
                    // becomes B(A(c)); a null after the last interceptor drops that filter.
                    for (IHibernateDataSourceInterceptor interceptor : interceptors) {
                        interceptedCriterion = interceptor.interceptFilter(filter, interceptedCriterion);
                    }
                }
                if (interceptedCriterion != null) {
                    criterions.add(interceptedCriterion);
                }
            }
            else {
                // A filter that itself returns null aborts the whole build with an
                // InfrastructureException naming the filter class.
                throw new InfrastructureException(new TranslatableLabel("Do not return 'null' as criterion in filter + " + filter.getClass() +
                         ", return real criterion condition instead", false));
            }

        }

        return criterions;
    }
}
