/*
 * Adapts a data source sort order for a grid. The sort direction lives only in the wrapped order,
 * while the chosen grid column is kept here and its data source column is pushed into that order.
 * Until setGridColumn runs, getGridColumn returns null.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.datasource.order.IMDataSourceOrder;

public class DSGridOrder implements IMDSGridOrder {

    private IMDataSourceOrder dataSourceOrder;

    public DSGridOrder(IMDataSourceOrder dataSourceOrder) {
        assert dataSourceOrder != null;

        this.dataSourceOrder = dataSourceOrder;
    }

    private IDSGridColumn gridColumn;

    public IDataSourceOrder getDataSourceOrder() {
        return dataSourceOrder;
    }

    public IDSGridColumn getGridColumn() {
        return gridColumn;
    }

    public void setGridColumn(IDSGridColumn gridColumn) {
        assert gridColumn != null;
        assert dataSourceOrder != null;

        this.gridColumn = gridColumn;
        // Keeps the grid-level column and the data source sort column in step; setting only the
        // field would leave queries sorted by the old column.
        dataSourceOrder.setSortColumn(gridColumn.getDataSourceColumn());
    }

    public boolean isAscendingOrder() {
        assert dataSourceOrder != null;

        return dataSourceOrder.isAscendingOrder();
    }

    public void setAscendingOrder(boolean ascendingOrder) {
        assert dataSourceOrder != null;

        dataSourceOrder.setAscendingOrder(ascendingOrder);
    }

}
