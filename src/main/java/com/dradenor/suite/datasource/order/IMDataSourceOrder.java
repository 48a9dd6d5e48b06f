package com.dradenor.suite.datasource.order;

import com.dradenor.suite.datasource.projection.IDataSourceColumn;

/**
 * Provides a modificable data source order.
 *
 * <p>Code example:
 * <pre>
 * List&lt;IMDataSourceOrder&lt;IRelatedDataSourceColumn&gt;&gt; dataSourceOrderList = requestBundle.getParameter
 * 		(KeyTriple.LAXIS_ID, StaticXAxis.getEntityType());
 * for (IMDataSourceOrder&lt;IRelatedDataSourceColumn&gt; dataSourceOder : dataSourceOrderList) {
 * 		dataSourceOder.setProjectionNumber(projectionNumber++);
 * }
 * </pre>
 *
 */
public interface IMDataSourceOrder<DSC extends IDataSourceColumn> extends IDataSourceOrder<DSC> {

    /**
     * Sets the sort column.
     *
     * @param sortColumn
     *          The sort column to identify the data source order.
     */
    void setSortColumn (DSC sortColumn);

    /**
     * Sets a flag that indicates whether the sort order is an ascending
     * order or descending order.
     *
     * @param ascendingOrder
     *          The flag to set.
     */
    void setAscendingOrder (boolean ascendingOrder);

    /**
     * Sets the projection number.
     *
     * @param projectionNumber
     *          The projection number.
     */
    void setProjectionNumber(int projectionNumber);
}
