/*
 * Mutable grid model built on IGrid. It adds row lookup by object id, refresh and paging,
 * selection clearing, and event entry points that pass header clicks and double-clicks onward.
 * Fluent setters return the grid for chaining, and copyForExport returns a separate IMGrid.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.components.grid.representation.representer.registry.IMRepresentersRegistry;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.List;

public interface IMGrid extends IGrid {
	/**
	 * Interface fields are implicitly public static final, shared by every implementation.
	 */
	int MAX_VIEW_ROW_COUNT = 1000;
	int DELTA_ROW_COUNT = 20;
	
	/**
	 * Narrows the row type so callers get IMGridRow without casting; getSelectedRows does the
	 * same.
	 */
	@Override
	List<? extends IMGridRow> getRows();

	IMGridRow getRowByObjectId(Long objectId);
	
	@Override
	List<? extends IMGridRow> getSelectedRows();
	
	void refresh();

	void setBottomMenu(IMenu bottomMenu);

	void setTreeMode(boolean treeMode);

	void onHeaderClick(IMHeaderItem headerClickedItem);

	void onRowDblClick(IMGridRow rowDoubleClicked);
	
	IActionDescriptor getDoubleClickActionDescriptor();
	
	void onCellDblClick(IGridCell cellDoubleClicked);
	
	void setMaxRowCount(int maxRowCount);

	void clearSelectedRows();

	void addPaging();
	
	void setCaptionMapper(ICaptionMapper captionMapper);
	
	ICaptionMapper getCaptionMapper();
	
	/**
	 * Setters return the grid so configuration calls can be chained.
	 */
	IMGrid setSortable(boolean sortable);
	
	IMGrid setEnabledColumnsReordering(boolean enabledColumnsReordering);
	
	IMGrid setEnabledColumnsDeletion(boolean enabledColumnsDeletion);

	IMGrid setMultiSelectable(boolean multiSelectable);
	
	@Override
	IMRepresentersRegistry getRepresentersRegistry();

	void setGridHandler(IGridHandler gridHandler);

	boolean isEmpty();
	
	/**
	 * Two overloads take either an ICommand or an IAction.
	 */
	void addOpening(ICommand command);
	
	void addOpening(IAction action);

	IMGrid copyForExport();
}
