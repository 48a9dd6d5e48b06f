/*
 * Contributes the single data source filter held by its property-filter wrapper to the list of
 * filters being assembled for a REST service call.
 */
package com.dradenor.suite.modules.restws.core.resources.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.modules.restws.core.datasource.PropertyHibernateDataSourceFilterWrapper;

import java.util.List;

public class DefaultRestServiceFilter extends AbstractRestServiceFilter {

    public DefaultRestServiceFilter(final PropertyHibernateDataSourceFilterWrapper hibernateDataSourceFilterWrapper) {
        super(hibernateDataSourceFilterWrapper);
    }

    /**
     * It only appends: earlier entries stay, and nothing checks for a null filter or for a
     * duplicate.
     */
    @Override
    public void createFilter(final List<IHibernateDataSourceFilter> filtersToApply) {
        // The wrapped data source filter is added to filtersToApply.
        filtersToApply.add(filterWrapper.getHibernateDataSourceFilter());
    }

}
