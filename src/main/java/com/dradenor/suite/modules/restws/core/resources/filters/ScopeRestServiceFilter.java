/*
 * Scope filter that holds the wrapper through its base class; its createFilter adds nothing to the
 * list, so inside a composite it leaves the result unchanged.
 */
package com.dradenor.suite.modules.restws.core.resources.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;
import com.dradenor.suite.modules.restws.core.datasource.PropertyHibernateDataSourceFilterWrapper;

import java.util.List;

public class ScopeRestServiceFilter extends AbstractRestServiceFilter {

    public ScopeRestServiceFilter(final PropertyHibernateDataSourceFilterWrapper hibernateDataSourceFilterWrapper) {
        super(hibernateDataSourceFilterWrapper);
    }

    @Override
    public void createFilter(final List<IHibernateDataSourceFilter> filtersToApply) {
    }
}
