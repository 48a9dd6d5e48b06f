package com.dradenor.suite.datasource.order;

import com.dradenor.suite.datasource.projection.IDataSourceColumn;

/**
 * Defines the data source order of a data source.
 *
 * <br>Code example:
 * <pre>
 * IDataSourceOrder&lt;IDataSourceColumn&gt; orderBy = orderList.get(0);
 * if (orderBy.isAscendingOrder()) {
 *     // to do
 * }
 * </pre>
 *
 * @param <DSC> The type of the column.
 */
public interface IDataSourceOrder<DSC extends IDataSourceColumn> {

    /**
     * Provides the sort order column.
     *
     * @return Returns a projection column or null if not set
     */
    DSC getSortColumn();

    /**
     * Provides a flag that indicates whether the sort order is an ascending
     * order. It returns <code>false </code> if no sort order column is defined.
     *
     * @return Returns true if a columns is defined as sort order column and the
     *  order is ascending.
     */
    boolean isAscendingOrder();
}
