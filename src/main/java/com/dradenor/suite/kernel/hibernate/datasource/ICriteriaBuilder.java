/*
 * Deprecated fluent contract for building a Hibernate query over one entity. Each setter returns
 * the builder, so the alias, entity name, columns, filters, the two restriction callbacks, order
 * and interceptors can be chained. One of the two create methods then produces the result.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.order.IHibernateDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.datasource.projection.IHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.interceptor.IHibernateDataSourceInterceptor;

import java.util.Collection;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;

@Deprecated
public interface ICriteriaBuilder
{
    ICriteriaBuilder setAlias(String alias);

    ICriteriaBuilder setEntityName(String entityName);

    ICriteriaBuilder setColumns(Collection<IHibernateDataSourceColumn> newColumns);

    ICriteriaBuilder setFilters(Collection<IHibernateDataSourceFilter> filters);

    ICriteriaBuilder setRestrictionsCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback);

    ICriteriaBuilder setBusinessRuleRestrictionCriteriaCallback(IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback);

    ICriteriaBuilder setOrder(IHibernateDataSourceOrder newOrder);

    ICriteriaBuilder setInterceptors(Collection<IHibernateDataSourceInterceptor> interceptors);

    /**
     * Overload that also passes the onlyIncluded and onlyExcluded flags with the interceptor
     * collection.
     */
    ICriteriaBuilder setInterceptors(Collection<IHibernateDataSourceInterceptor> interceptors, boolean onlyIncluded, boolean onlyExcluded);

    /**
     * Gives a Criteria built from the configured state, as opposed to the detached form below,
     * which is not bound to a session and can serve as a subquery.
     */
    Criteria                                createCustomCriteria();

    org.hibernate.criterion.DetachedCriteria   createCustomDetachedCriteria();
}
