/*
 * Grid handler whose event callbacks all do nothing; subclasses override the ones they need. Its
 * only state is one double-click action descriptor, created with the handler and never replaced.
 * The fluent setters configure that descriptor and return this, so calls can be chained.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.view.model.common.action.descriptor.ActionDescriptor;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;
import com.dradenor.suite.view.model.common.action.descriptor.IMActionDescriptor;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;

import java.util.List;

public class GridHandler implements IGridHandler {
	/**
	 * Final, so getDoubleClickActionDescriptor always returns the same object that the setters
	 * changed.
	 */
	private final IMActionDescriptor doubleClickActionDescriptor = new ActionDescriptor();
	
	@Override
	public void onHeaderItemClick(IMHeaderItem headerItem) {
		
	}

	@Override
	public void onRowDblClick(IMGridRow gridRow) {
		
	}
	
	/**
	 * Returns this so the on-success and on-error setters can be chained on one handler.
	 */
	public GridHandler setDoubleClickRelatedComponentsOnSuccess(IViewComponentReference... onSuccessComponents) {
		doubleClickActionDescriptor.setRelatedComponentsOnSuccess(onSuccessComponents);
		
		return this;
	}
	
	public GridHandler setDoubleClickRelatedComponentsOnError(IViewComponentReference... onErrorComponents) {
		doubleClickActionDescriptor.setRelatedComponentsOnError(onErrorComponents);
		
		return this;
	}
	
	@Override
	public IActionDescriptor getDoubleClickActionDescriptor() {
		return doubleClickActionDescriptor;
	}
	
	@Override
	public void onCellDblClick(IGridCell gridRow) {
		
	}
	
	@Override
	public void onReorderColumns(List<IHeaderItem> newlyOrderedColumns) {
		
	}

	@Override
	public void onResizeColumnsWidth() {
		
	}
}
