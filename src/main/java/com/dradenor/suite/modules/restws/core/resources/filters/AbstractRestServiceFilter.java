/*
 * Base for REST filters that keeps the data source filter wrapper given at construction in a
 * protected field, where subclasses can use it when building filters.
 */
package com.dradenor.suite.modules.restws.core.resources.filters;

import com.dradenor.suite.modules.restws.core.datasource.PropertyHibernateDataSourceFilterWrapper;

public abstract class AbstractRestServiceFilter implements RestServiceFilter {

    protected PropertyHibernateDataSourceFilterWrapper filterWrapper;

    protected AbstractRestServiceFilter(final PropertyHibernateDataSourceFilterWrapper hibernateDataSourceFilterWrapper) {
        this.filterWrapper = hibernateDataSourceFilterWrapper;
    }
}
