/*
 * Grid column that exposes the data source column behind it plus two default-visibility flags.
 */
package com.dradenor.suite.view.model.components.grid.datasource;

import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.view.model.components.grid.IGridColumn;

public interface IDSGridColumn extends IGridColumn {

    boolean isDefaultVisibleColumn();

    IDataSourceColumn getDataSourceColumn();

    boolean isExternalDefaultVisibleColumn();

}
