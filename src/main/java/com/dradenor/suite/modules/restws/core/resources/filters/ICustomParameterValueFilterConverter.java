/*
 * Contract for turning a query-side value into a filter-side object.
 */
package com.dradenor.suite.modules.restws.core.resources.filters;

public interface ICustomParameterValueFilterConverter<QUERY_OBJECT, FILTER_OBJECT> {
    FILTER_OBJECT convert(QUERY_OBJECT queryObject);
}
