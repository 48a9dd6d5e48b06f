package com.dradenor.suite.kernel.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.HibernateFilterFactory;

/**
 * Access point to filters factory
 * @deprecated use HibernateFilterFactory directly or specific hibernate filters
 */
@Deprecated
public class FilterUtil {

	/**
	 * One shared factory instance for all callers, created when the class loads.
	 */
	private static final IFilterFactory filterFactory = new HibernateFilterFactory();

	private FilterUtil() {}

	public static IFilterFactory getFilterFactory() {
		return filterFactory;
	}
	
}
