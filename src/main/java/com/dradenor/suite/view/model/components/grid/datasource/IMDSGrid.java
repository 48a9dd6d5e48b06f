/*
 * Mutable grid fed by a data source, adding setters for filters, visible and extra columns, and
 * sort order.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.view.model.components.grid.IMGrid;

import java.util.List;

public interface IMDSGrid extends IDSGrid, IMGrid {

    void setFilterItems(List<IDataSourceFilter> filterItems);

    void setVisibleColumns(List<IDSGridColumn> visibleColumns);

    void setExtraColumns(List<IDSGridColumn> extraColumns);

    void setOrder(IMDSGridOrder order);

}
