/*
 * Grid data that also exposes a grid column.
 */
package com.dradenor.suite.view.model.components.grid.representation.data;

import com.dradenor.suite.view.model.components.grid.IGridColumn;

public interface IColumnData extends IGridData {

    public IGridColumn getColumn();
}
