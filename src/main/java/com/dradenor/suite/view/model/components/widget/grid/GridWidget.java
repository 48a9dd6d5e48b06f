/*
 * Widget whose content is a single grid, given to the constructor or set later through the
 * chainable setGrid.
 */
package com.dradenor.suite.view.model.components.widget.grid;

import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.widget.BaseWidget;

public class GridWidget extends BaseWidget {
	
	private IGrid grid;

	public GridWidget(IGrid grid) {
		super();
		setGrid(grid);
	}

	/**
	 * Leaves the grid null until setGrid is called.
	 */
	public GridWidget() {
		super();
	}

	public GridWidget setGrid(IGrid grid) {
		this.grid = grid;
		return this;
	}

	public IGrid getGrid() {
		return grid;
	}

}
