/*
 * Read-side contract of a grid fed by a data source, covering its column lists, sort order and
 * load factor.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.datasource.IDataSource;
import com.dradenor.suite.view.model.components.grid.IGrid;

import java.util.List;

public interface IDSGrid extends IGrid {

    IDataSource getDataSource();

    float getLoadFactor();

    List<? extends IDSGridColumn> getSortableColumns();

    List<IDSGridColumn> getVisibleColumns();

    IMDSGridOrder getOrder();

    /**
     * Tree rows call these after changing their expanded flag.
     */
    void onRowExpanded(DSGridRow row);

    void onRowCollapsed(DSGridRow row);

}
