package com.dradenor.suite.datasource.filter;

/**
 * Defines the filter of a property for a data source order.
 *
 */
public interface IPropertyDataSourceFilter extends IDataSourceFilter {

    /**
     * Provides the property to filter.
     *
     * @return Returns the property. If the property is undefined, the filter is
     *  ignored.
     */
    String getProperty();

    /**
     * Sets the property to filter.
     *
     * @param property
     *          The property.
     */
    void setProperty(String property);

    /**
     * Provides the filter expression.
     *
     * @return Returns the filter expression.
     */
    Object getValue();

    /**
     * Sets the filter expression.
     *
     * @param value
     *          The expression.
     */
    void setValue(Object value);

    /**
     * Provides the condition for the filter.
     *
     * @return Returns the condition for the filter.
     */
    Condition getCondition();

    /**
     * Sets the condition for the filter.
     *
     * @param condition
     *          The condition.
     */
    void setCondition(Condition condition);

    /**
     * Provides the rollup for the filter.
     *
     * @return Returns the rollup for the filter.
     */
    Rollup getRollup();

    /**
     * Sets the rollup for the filter.
     *
     * @param rollup
     *          The rollup.
     */
    void setRollup(Rollup rollup);
}
