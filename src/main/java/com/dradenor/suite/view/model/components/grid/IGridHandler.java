/*
 * Callbacks a grid sends to its handler for header clicks, double-clicks, column reordering and
 * resizing.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;

import java.util.List;

public interface IGridHandler {
	void onHeaderItemClick(IMHeaderItem headerItem);

	void onRowDblClick(IMGridRow gridRow);
	
	IActionDescriptor getDoubleClickActionDescriptor();
	
	void onCellDblClick(IGridCell gridRow);
	
	void onReorderColumns(List<IHeaderItem> newItems);

	void onResizeColumnsWidth();
}
