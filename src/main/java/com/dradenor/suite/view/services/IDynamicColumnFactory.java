/*
 * Builds one grid column from a DynamicItem's identifier and data.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.view.model.components.grid.IGridColumn;

public interface IDynamicColumnFactory {
	IGridColumn createGridColumn(DynamicItem columnItem);
}
