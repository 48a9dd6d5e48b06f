/*
 * Cell-level grid data that combines row and column data with the cell itself.
 */
package com.dradenor.suite.view.model.components.grid.representation.data;

import com.dradenor.suite.view.model.components.grid.IGridCell;

// aggregates
//-----------
public interface ICellData extends IRowData, IColumnData {

    public IGridCell getCell();
}
