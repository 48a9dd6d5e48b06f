/*
 * Read-only view of a grid model: header items in order, rows and selection, display flags and
 * representers registry. IMGrid extends it with setters and event entry points.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.view.model.components.grid.representation.representer.registry.IRepresentersRegistry;
import com.dradenor.suite.view.model.components.menu.IMenu;

import java.io.Serializable;
import java.util.List;

public interface IGrid extends Serializable, Cloneable {
	List<String> getHeaderItemIds();
	
	IHeaderItem getHeaderItem(String headerItemId);
	
	/**
	 * True when rows are shown as a tree, where each row can have children to expand or collapse.
	 */
	boolean getTreeMode();

	int getMaxRowCount();
	
	int getSearchResultRowsCount();

	List<? extends IGridRow> getRows();
	
	List<? extends IGridRow> getSelectedRows();
	
	void setSelectedRows(List<? extends IGridRow> selectedRows);
	
	IMenu getBottomMenu();
	
	TranslatableLabel getEmptyMessage();
	
	boolean isSortable();

	/**
	 * The list passed in gives the new order of the header items.
	 */
	void reorderColumns(List<IHeaderItem> headerItems);
	
	boolean isEnabledColumnsReordering();
	
	boolean isEnabledColumnsDeletion();
	
	boolean isMultiSelectable();
	
	IRepresentersRegistry getRepresentersRegistry();

	void resizeColumnWidth();
}
