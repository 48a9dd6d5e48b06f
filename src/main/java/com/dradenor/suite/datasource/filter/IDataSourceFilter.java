package com.dradenor.suite.datasource.filter;

/**
 * Defines a filter that must be used on a data source. The filter is applied
 * when the data source uses it. How to apply it depends on the implementation.
 * The filter could be ignored if the implementation doesn't use filters. The
 * interface just defines that the object is a filter. It doesn't define any
 * methods and doesn't provide a query language.
 *
 */
public interface IDataSourceFilter {
}
