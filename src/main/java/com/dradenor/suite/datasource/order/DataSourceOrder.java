package com.dradenor.suite.datasource.order;

import com.dradenor.suite.datasource.projection.IDataSourceColumn;

/**
 * The {@link DataSourceOrder} class represents a default data source order of
 * a data source.
 *
 */
public class DataSourceOrder<DSC extends IDataSourceColumn> implements IMDataSourceOrder<DSC> {

    /**
     * Stays null when the no-argument constructor is used, until setSortColumn is called.
     */
    private DSC sortColumn;

    /**
     * Defaults to false, which means descending, when not set.
     */
    private boolean ascendingOrder;

    /**
     * Starts at 0 and is not set by either constructor; callers number the orders afterwards.
     */
    private int projectionNumber;

    /**
     * Initializes a new instance of the {@link DataSourceOrder} class.
     */
    public DataSourceOrder() {
    }

    /**
     * Initializes a new instance of the {@link DataSourceOrder} class with the
     * given sort column and ascending order flag.
     * 
     * @param sortColumn
     *            The sort column to use as default data source order.
     * @param ascendingOrder
     *            Flag identifying whether to apply sort in ascending or
     *            descending order.
     */
    public DataSourceOrder(DSC sortColumn, boolean ascendingOrder) {
        // The column is stored as given, null included.
        this.sortColumn = sortColumn;
        this.ascendingOrder = ascendingOrder;
    }

    /**
     * Provides the sort order column.
     * 
     * @return Returns a projection column or <code>null</code> if not set
     */
    @Override
    public DSC getSortColumn() {
        return sortColumn;
    }

    /**
     * Sets the new sort column.
     * 
     * @param sortColumn
     *            The sort column.
     */
    @Override
    public void setSortColumn(DSC sortColumn) {
        this.sortColumn = sortColumn;
    }

    /**
     * Provides a flag that indicates whether the sort order is an ascending
     * order. It returns <code>false </code> if no sort order column is defined.
     * 
     * @return Returns true if a columns is defined as sort order column and the
     *         order is ascending.
     */
    @Override
    public boolean isAscendingOrder() {
        // Unlike the interface description, this returns the stored flag even when no sort column
        // is set.
        return this.ascendingOrder;
    }

    /**
     * Sets the ascending order flag.
     * 
     * @param ascendingOrder
     *            The ascending order flag.
     */
    @Override
    public void setAscendingOrder(boolean ascendingOrder) {
        this.ascendingOrder = ascendingOrder;
    }

    /**
     * Provides a projection number.
     * 
     * @return Returns a over projection number to define the filter result
     *         query.
     */
    public int getProjectionNumber() {
        // Has no @Override because IDataSourceOrder declares no getter for this value.
        return this.projectionNumber;
    }

    /**
     * Sets a new projection number.
     * 
     * @param projectionNumber
     *            The index of the new projection number
     */
    @Override
    public void setProjectionNumber(int projectionNumber) {
        this.projectionNumber = projectionNumber;
    }
}
