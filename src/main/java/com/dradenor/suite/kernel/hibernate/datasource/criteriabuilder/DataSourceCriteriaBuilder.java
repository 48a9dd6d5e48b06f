/*
 * Collects columns, filters, restriction callbacks, orders, extra criteria and a result limit
 * through chained setters, then turns them into one Hibernate DetachedCriteria on an inner
 * NewCriteriaBuilder. createDetachedCriteria first runs doCreatingOfCustomDetachedCriteria, which
 * applies the projection, the data source order, the additional criteria, the restriction
 * callback, the filters and the business-rule callback in that order. It then adds the criteria
 * given to add and the Order given to addOrder. createCriteria binds that detached criteria to a
 * session through the HibernateTemplate and applies the result limit. Both create methods close
 * the builder, after which each setter and create call fails its checkState, so an instance builds
 * one query only.
 */
package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.criteria.ImmutableCriteria;
import com.dradenor.suite.kernel.hibernate.criteria.NewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.INewHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.IHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.order.INewHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.projection.INewHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.datasource.relationfacade.IRelationFacade;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaBuilderProxy;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.impl.CriteriaImpl;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Represents builder of criteria which fetches {@link DataSource}.
 *
 *
 */
public class DataSourceCriteriaBuilder
    implements IDataSourceCriteriaBuilder
{
    // Field Declarations.

    @Deprecated
    private List<Criterion> additionalCriteria;
    /**
     * Passed to the inner builder's setDisjunctAdditionalCriteria together with
     * additionalCriteria.
     */
    @Deprecated
    private boolean fIsMultiEntityFilterSet = false;
    
    /**
     * Message key used by every checkState that guards against use after the builder is closed.
     */
    private static final String BUILDER_CLOSED_STATE_MESSAGE = "exception.infrastructure.inappropriateUsage.criteriaBuilder.closed";

    /**
     * Root alias used when no alias, or an empty one, is set.
     */
    private static final String DEFAULT_ALIAS = "this";
    
    /**
     * Used to create the inner NewCriteriaBuilder, to open the session in createCriteria and by
     * legacy filters when they create their criterion.
     */
    protected HibernateTemplate hibernateTemplate;
    
    /**
     * Builds the projections for new-style columns and may record visited relations in the
     * processedRelations list it is given.
     */
    protected IRelationFacade relationFacade;

    private Class entityClass;

    // Constructor Definitions.

    public DataSourceCriteriaBuilder(final HibernateTemplate hibernateTemplate,
        final IRelationFacade relationFacade)
    {
        // Both collaborators are required; a null one fails here rather than during building.
        Preconditions.checkNotNull(hibernateTemplate);
        Preconditions.checkNotNull(relationFacade);
        this.hibernateTemplate = hibernateTemplate;
        this.relationFacade = relationFacade;
    }

    // Property Access

    public String getAlias()
    {
        return alias;
    }
    
    @Override
    public DataSourceCriteriaBuilder setAlias(final String alias)
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // A null or empty alias falls back to "this", so getAlias never returns an empty alias.
        this.alias = StringUtils.isNotEmpty(alias) ? alias : DEFAULT_ALIAS;
        return this;
    }

    protected Class getEntityClass()
    {
        return entityClass;
    }
    
    @Override
    public DataSourceCriteriaBuilder setEntityClass(final Class entityClass)
    {
        // A null class is rejected here, and createDetachedCriteria checks again because the class
        // may never have been set.
        Preconditions.checkNotNull(entityClass);
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        this.entityClass = entityClass;
        return this;
    }

    @Override
    public DataSourceCriteriaBuilder setColumns(
        List<IHibernateDataSourceColumn> columns)
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Leaving columns null skips projection entirely; an empty list still sets an empty
        // projection list.
        this.columns = columns;
        return this;
    }

    @Override
    public DataSourceCriteriaBuilder setFilters(
        Collection<IHibernateDataSourceFilter> filters)
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Null filters are skipped when the criteria are built.
        this.filters = filters;
        return this;
    }

    @Override
    public DataSourceCriteriaBuilder setRestrictionsCriteriaCallback(
        IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback)
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // The type is only checked at build time: a callback that does not implement
        // AutoRelationRestrictionsCriteriaCallback is accepted here but makes
        // doCreatingOfCustomDetachedCriteria throw.
        this.restrictionsCriteriaCallback = restrictionsCriteriaCallback;
        return this;
    }

    @Override
    public DataSourceCriteriaBuilder setBusinessRuleRestrictionCriteriaCallback(
        IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionCriteriaCallback)
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        this.businessRuleRestrictionCriteriaCallback = businessRuleRestrictionCriteriaCallback;
        return this;
    }

    @Override
    public DataSourceCriteriaBuilder setOrder(
        INewHibernateDataSourceOrder order)
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Turned into Order entries during building; these are added before the Order from
        // addOrder.
        this.order = order;
        return this;
    }

    @Override
    public DataSourceCriteriaBuilder setAdditionalCriteria(
        final List<Criterion> additionalCriteria,
        final boolean fIsMultiEntityFilterSet)
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Both values are stored as given and handed to the inner builder during building.
        this.additionalCriteria = additionalCriteria;
        this.fIsMultiEntityFilterSet = fIsMultiEntityFilterSet;
        return this;
    }

    // Method Definitions.

    @Override
    public Criteria createCriteria()
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // This call already closes the builder, so the builder cannot be changed between building
        // the detached criteria and binding it below.
        final DetachedCriteria detachedCriteria = createDetachedCriteria();
        // getExecutableCriteria binds the detached criteria to the session supplied by the
        // template; the cast relies on the result being a CriteriaImpl.
        final CriteriaImpl criteria = (CriteriaImpl) hibernateTemplate.execute(new HibernateCallback()
        {
            @Override
            public Object doInHibernate(Session session) throws HibernateException,
                SQLException
            {
                return detachedCriteria.getExecutableCriteria(session);
            }
        });
        // The limit is applied only to the executable criteria, so a criteria obtained from
        // createDetachedCriteria alone carries no max results.
        if (criteriaMaxResults != null)
        {
            criteria.setMaxResults(criteriaMaxResults);
        }
        
        setClosed();
        // Callers receive the criteria wrapped in ImmutableCriteria rather than the CriteriaImpl
        // itself.
        return new ImmutableCriteria(criteria);
    }
    
    @Override
    public DetachedCriteria createDetachedCriteria()
    { 
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Fails with IllegalStateException when setEntityClass was never called.
        Preconditions.checkState(entityClass != null);
        NewCriteriaBuilder criteriaBuilder = createCriteriaBuilder(
            hibernateTemplate,
            entityClass,
            getAlias());
        // Custom parts go first, so criteria from add and the Order from addOrder come after those
        // from columns, filters and callbacks.
        doCreatingOfCustomDetachedCriteria(entityClass, criteriaBuilder);
        
        
        for (Criterion curCriterion : criteriaCriterions)
        {
            criteriaBuilder.add(curCriterion);
        }
        if (criteriaOrder != null)
        {
            criteriaBuilder.addOrder(criteriaOrder);
        }
        
        // The builder is marked closed before the final build, so it stays closed even if that
        // build throws.
        setClosed();
        return criteriaBuilder.createDetachedCriteria();
    }

    @Override
    public DataSourceCriteriaBuilder addOrder(final Order order)
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Replaces any earlier value: only the last Order given to addOrder is kept.
        this.criteriaOrder = order;
        return this;
    }

    @Override
    public DataSourceCriteriaBuilder add(final Criterion criterion)
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Criteria accumulate in call order, and adding the same criterion twice keeps both.
        criteriaCriterions.add(criterion);
        return this;
    }

    @Override
    public DataSourceCriteriaBuilder setMaxResults(final int maxResults)
    {
        Preconditions.checkState(!isClosed, BUILDER_CLOSED_STATE_MESSAGE);
        // Kept as an Integer so null means no limit; once set it cannot be cleared, only replaced.
        this.criteriaMaxResults = new Integer(maxResults); 
        return this;
    }

    /**
     * This is factory method for custom creation of inner <code>NewCriteriaBuilder</code>'s
     * descendants. By default a plain <code>NewCriteriaBuilder</code> is created.
     * 
     * @param hibernateTemplate
     * @param entityClass
     * @param alias
     * @return
     */
    protected NewCriteriaBuilder createCriteriaBuilder(
        final HibernateTemplate hibernateTemplate,
        final Class entityClass,
        final String alias)
    {
        return new NewCriteriaBuilder(
            hibernateTemplate,
            entityClass,
            alias);
    }

    /**
     * Does all the creating of DetachedCriteria; some customizations in it could be
     * made by overriding some other protected methods. If this method will not do
     * all the job that you need - override it.
     * 
     * @param entityClass
     * @param criteriaBuilder
     */
    protected void doCreatingOfCustomDetachedCriteria(
        final Class entityClass,
        final NewCriteriaBuilder criteriaBuilder)
    {
        // Stays empty when there are no columns, so the filter step always receives a list.
        List<String> processedRelations = new ArrayList<String>();
        // Legacy columns and filters work through this proxy, which wraps the same inner builder.
        CriteriaSpecificationProxy proxy = new DetachedCriteriaBuilderProxy(criteriaBuilder);
        if (columns != null)
        {
            processedRelations = formCriteriaProjection(
                criteriaBuilder,
                proxy,
                columns,
                entityClass);
        }
        // With no order set, nothing is added at this step.
        formCriteriaOrder(criteriaBuilder, order);
        criteriaBuilder.setAdditionalCriteria(additionalCriteria);
        criteriaBuilder.setDisjunctAdditionalCriteria(fIsMultiEntityFilterSet);
        if (restrictionsCriteriaCallback != null)
        {
            // For a non-null callback this test is the same as an instanceof check on its runtime
            // class.
            if (IMetaDataSource.AutoRelationRestrictionsCriteriaCallback.class.isAssignableFrom(restrictionsCriteriaCallback
                .getClass()))
            {
                ((IMetaDataSource.AutoRelationRestrictionsCriteriaCallback) restrictionsCriteriaCallback)
                    .applyRestriction(criteriaBuilder);
            }
            else
            {
                throw new InappropriateUsageException(new TranslatableLabel("Inappropriate usage of deprecated "
                    + restrictionsCriteriaCallback.getClass()
                    + " for new data source. Use IMetaDataSource.AutoRelationRestrictionsCriteriaCallback instead.", false));
            }
        }

        // Filters are applied after the restriction callback and before the business-rule
        // callback.
        formCriteriaFilter(criteriaBuilder, proxy, filters, entityClass, processedRelations);
        if (businessRuleRestrictionCriteriaCallback != null)
        {
            if (IMetaDataSource.AutoRelationRestrictionsCriteriaCallback.class.isAssignableFrom(businessRuleRestrictionCriteriaCallback
                .getClass()))
            {
                ((IMetaDataSource.AutoRelationRestrictionsCriteriaCallback) businessRuleRestrictionCriteriaCallback)
                    .applyRestriction(criteriaBuilder);
            }
            else
            {
                throw new InappropriateUsageException(new TranslatableLabel("Inappropriate usage of deprecated "
                    + businessRuleRestrictionCriteriaCallback.getClass()
                    + " for new data source. Use IMetaDataSource.AutoRelationRestrictionsCriteriaCallback instead.", false));
            }
        }

    }

    
    /**
     * True once either create method has run; it is never reset.
     */
    protected boolean isClosed()
    {
        return isClosed;
    }

    protected void setClosed()
    {
        this.isClosed = true;
    }

    /**
     * Hook for subclasses to change how the projection is formed; by default it delegates to
     * doCreateProjection.
     */
    protected List<String> formCriteriaProjection(
        NewCriteriaBuilder criteriaBuilder,
        CriteriaSpecificationProxy criteriaProxy,
        List<IHibernateDataSourceColumn> columns,
        Class entityClass)
    {
        return doCreateProjection(criteriaBuilder, criteriaProxy, columns, entityClass);
    }

    protected List<String> doCreateProjection(
        NewCriteriaBuilder criteriaBuilder,
        CriteriaSpecificationProxy criteriaProxy,
        List<IHibernateDataSourceColumn> columns,
        Class entityClass)
    {
        // Returned empty when columns is null, matching the list the caller starts with.
        List<String> processedRelations = new ArrayList<String>();

        if (columns != null)
        {
            ProjectionList projectionList = AdvancedProjections.projectionList();
            for (IHibernateDataSourceColumn column : columns)
            {
                // New-style columns are projected through the relation facade by property name,
                // while legacy columns build their own projection from the proxy and the static
                // entity looked up for the class.
                if (INewHibernateDataSourceColumn.class.isAssignableFrom(column.getClass()))
                {
                    projectionList.add(relationFacade
                        .createProjection(criteriaBuilder, entityClass, processedRelations, ((INewHibernateDataSourceColumn) column)
                            .getProperty()));
                }
                else
                {
                    projectionList.add(column.createProjection(
                        criteriaProxy,
                        MetadataUtil.getStaticEntityByClass(entityClass)));
                }
            }
            // The projection list holds one entry per column, in column order, and replaces any
            // projection already on the inner builder.
            criteriaBuilder.setProjection(projectionList);
            return processedRelations;
        }

        return processedRelations;
    }

    protected void formCriteriaOrder(
        final INewCriteriaBuilder criteriaBuilder,
        final IHibernateDataSourceOrder dataSourceOrder)
    {
        if (order != null)
        {
            // Each Order entry is added in the order the list returns it.
            final List<Order> orderEntries = order.createOrderEntries(criteriaBuilder);
            for (final Order criteriaOrder : orderEntries)
            {
                criteriaBuilder.addOrder(criteriaOrder);
            }
        }
    }

    protected void formCriteriaFilter(
        NewCriteriaBuilder criteriaBuilder,
        CriteriaSpecificationProxy proxy,
        Collection<IHibernateDataSourceFilter> filters,
        Class entityClass,
        List<String> processedRelations)
    {
        if (filters != null)
        {
            for (IHibernateDataSourceFilter filter : filters)
            {
                // New-style filters build their criterion from the inner builder and entity class;
                // legacy filters use the template and the proxy.
                Criterion criterion = INewHibernateDataSourceFilter.class.isAssignableFrom(filter.getClass()) ? ((INewHibernateDataSourceFilter) filter)
                    .createCriterion(criteriaBuilder, entityClass) : filter.createCriterion(
                    hibernateTemplate,
                    proxy);
                // A filter that returns null adds no restriction.
                if (criterion != null)
                {
                    criteriaBuilder.add(criterion);
                }
            }
        }
    }
    
    private String alias = DEFAULT_ALIAS;
    
    private List<IHibernateDataSourceColumn> columns;

    private IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback;
    
    private IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionCriteriaCallback;

    private Collection<IHibernateDataSourceFilter> filters;

    private INewHibernateDataSourceOrder order;
    
    /**
     * Separate from order: this is the single Order given to addOrder, added after all other
     * parts.
     */
    private Order criteriaOrder;
    
    /**
     * Criteria given to add, applied after all other parts in createDetachedCriteria.
     */
    private List<Criterion> criteriaCriterions = new ArrayList<Criterion>();

    /**
     * Permanent property for ability of applying max results for the result set. Could
     * not be cleared.
     */
    private Integer criteriaMaxResults;
    /**
     * Starts false and is set by either create method.
     */
    private boolean isClosed;
}
