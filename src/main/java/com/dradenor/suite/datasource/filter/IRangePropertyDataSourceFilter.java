package com.dradenor.suite.datasource.filter;

/**
 * Defines the range filter of a property for a data source order.
 *
 */
public interface IRangePropertyDataSourceFilter extends IPropertyDataSourceFilter {

    /**
     * Provides the second filter expression.
     *
     * @return Returns the second filter expression.
     */
    Object getSecondValue();

    /**
     * Sets the second filter expression.
     *
     * @param secondValue The second filter expression.
     */
    void setSecondValue(Object secondValue);
}
