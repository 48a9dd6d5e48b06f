/*
 * Row of a grid, possibly nested in tree mode, with cells, filter state and double-click action.
 */
package com.dradenor.suite.view.model.components.grid;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.view.model.common.action.descriptor.IActionDescriptor;

import java.io.Serializable;
import java.util.List;

public interface IGridRow extends Serializable {
	IGridRow getParent();
	
	/**
	 * May throw InappropriateUsageException, as may expand and collapse, so callers should check
	 * hasChildren first.
	 */
	List<? extends IGridRow> getChildren() throws InappropriateUsageException;
	
	boolean hasChildren();

	boolean isExpanded();
	
	List<IGridCell> getCells();
	
	boolean isSatisfyFilter();

	void expand() throws InappropriateUsageException;
	
	void collapse() throws InappropriateUsageException;
	
	void dblClick();

	IActionDescriptor getDoubleClickActionDescriptor();

	Object getObject();
	
	boolean isSatisfyBusinessRule();
}
