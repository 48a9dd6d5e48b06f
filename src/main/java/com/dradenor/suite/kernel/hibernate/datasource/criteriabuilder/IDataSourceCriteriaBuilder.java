package com.dradenor.suite.kernel.hibernate.datasource.criteriabuilder;

import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.INewHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;

import java.util.Collection;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;

/**
 * Fluent contract for describing one entity query and building it either as a DetachedCriteria or
 * as a session-bound Criteria. Setters return the builder so calls can be chained, and one of the
 * two create methods finishes the work.
 */
public interface IDataSourceCriteriaBuilder 
{
    public IDataSourceCriteriaBuilder setAlias(String alias);
    
    /**
     * 
     * @param entityClass 
     * @return <code>this</code>
     */
    public IDataSourceCriteriaBuilder setEntityClass(Class entityClass);

    public IDataSourceCriteriaBuilder setColumns(List<IHibernateDataSourceColumn> columns);
    
    public IDataSourceCriteriaBuilder setFilters(Collection<IHibernateDataSourceFilter> filters);
    
    public IDataSourceCriteriaBuilder setRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback);
    
    @Deprecated
    public IDataSourceCriteriaBuilder setBusinessRuleRestrictionCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback businessRuleRestrictionCriteriaCallback);
    
    /**
     * Returns the concrete DataSourceCriteriaBuilder rather than the interface, unlike the other
     * setters.
     */
    @Deprecated
    public DataSourceCriteriaBuilder setAdditionalCriteria(
        final List<Criterion> additionalCriteria,
        final boolean fIsMultiEntityFilterSet);

    public IDataSourceCriteriaBuilder setOrder(INewHibernateDataSourceOrder order);

    /**
     * In DataSourceCriteriaBuilder, criteria added here accumulate and are applied after filters
     * and callbacks.
     */
    public IDataSourceCriteriaBuilder add(final Criterion criterion);

    /**
     * In DataSourceCriteriaBuilder, each call replaces the previous Order rather than adding a
     * second one.
     */
    public IDataSourceCriteriaBuilder addOrder(final Order order);


    /**
     * Limits maximal amount of returned results.
     *
     * @param maxResults
     * @return <code>this</code>
     * @see Criteria#setMaxResults(int)
     */
    public IDataSourceCriteriaBuilder setMaxResults(final int maxResults);

    /**
     * In DataSourceCriteriaBuilder this closes the builder, and only this method applies the max
     * results limit.
     */
    public Criteria createCriteria();

    /**
     * In DataSourceCriteriaBuilder this also closes the builder, so createCriteria cannot be
     * called afterwards.
     */
    public DetachedCriteria createDetachedCriteria();
}
