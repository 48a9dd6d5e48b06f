package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;

/**
 * Filter for the entities with the same property
 */
public interface IPropertyMultiEntityDataSourceFilter extends IPropertyDataSourceFilter {

	/**
	 * Returns the filter to apply to the named entity for the shared property.
	 */
	public IHibernateDataSourceFilter getFilter(String entityName);
}
