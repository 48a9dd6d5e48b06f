package com.dradenor.suite.modules.restws.core.resources.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.modules.restws.core.datasource.PropertyHibernateDataSourceFilterWrapper;

import java.util.List;

public class DefaultRestServiceFilter extends AbstractRestServiceFilter {

    public DefaultRestServiceFilter(final PropertyHibernateDataSourceFilterWrapper hibernateDataSourceFilterWrapper) {
        super(hibernateDataSourceFilterWrapper);
    }

    @Override
    public void createFilter(final List<IHibernateDataSourceFilter> filtersToApply) {
        // The result of this call is discarded and nothing is added to filtersToApply, so the list
        // is returned to the caller as it came.
        filterWrapper.getHibernateDataSourceFilter();
    }

}
