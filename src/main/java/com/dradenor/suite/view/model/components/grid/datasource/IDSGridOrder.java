/*
 * Read-only view of a grid's sort column, its direction and the data source order behind them.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.datasource.order.IDataSourceOrder;

public interface IDSGridOrder {

    public IDSGridColumn getGridColumn();

    public boolean isAscendingOrder();

    public IDataSourceOrder getDataSourceOrder();

}
