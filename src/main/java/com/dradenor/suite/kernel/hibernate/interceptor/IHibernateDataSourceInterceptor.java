package com.dradenor.suite.kernel.hibernate.interceptor;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;

import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projection;

/**
 * Hooks a Hibernate data source calls to adjust the main criterion, the projection and each filter
 * criterion, and to post-process fetched rows.
 */
public interface IHibernateDataSourceInterceptor {
    Criterion interceptCriterion(Criterion mainCriterion);

    Projection interceptProjection(Projection projection);

    Criterion interceptFilter(IHibernateDataSourceFilter filter, Criterion filterCriterion);

    /**
     * Receives the fetched rows and returns the rows to use in their place.
     */
    List<Object[]> parseData(List<Object[]> data);

    /**
     * Includes interceptor into DS tree mode processing.
     * 
     * @param treeMode defines whether datasource will be processed in the tree mode
     */
    void setTreeMode(boolean treeMode);
}
