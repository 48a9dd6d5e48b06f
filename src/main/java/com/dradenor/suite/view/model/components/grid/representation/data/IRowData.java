/*
 * Grid data that also exposes a grid row.
 */
package com.dradenor.suite.view.model.components.grid.representation.data;

import com.dradenor.suite.view.model.components.grid.IGridRow;

public interface IRowData extends IGridData {

    IGridRow getRow();
}
