/*
 * Contract for filters that append their data source filters to a list supplied by the caller.
 */
package com.dradenor.suite.modules.restws.core.resources.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.IHibernateDataSourceFilter;

import java.util.List;

public interface RestServiceFilter {

 void createFilter(final List<IHibernateDataSourceFilter> filtersToApply);

}
