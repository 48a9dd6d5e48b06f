/*
 * Groups several filters so callers can treat them as one. createFilter passes the same list to
 * each child in the order the children were added, so each child can append its own data source
 * filters.
 */
package com.dradenor.suite.modules.restws.core.resources.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;

import java.util.ArrayList;
import java.util.List;

public class CompositeRestServiceFilter implements RestServiceFilter {

    private List<RestServiceFilter> childFilters = new ArrayList<>();

    public void add(final RestServiceFilter restServiceFilter) {
        childFilters.add(restServiceFilter);
    }

    @Override
    public void createFilter(final List<IHibernateDataSourceFilter> filtersToApply) {
        for (final RestServiceFilter restServiceFilter : childFilters) {
            restServiceFilter.createFilter(filtersToApply);
        }
    }
}
