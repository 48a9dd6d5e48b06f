/*
 * Grid settings whose tree-mode flag is read from and written to a grid object instead of a field,
 * so it follows that grid's state; the grid must be non-null before either method is called.
 */
package com.dradenor.suite.view.model.components.grid.gridsettings;

import com.dradenor.suite.view.model.components.grid.IMGrid;

public abstract class DynamicGridSettings<G extends IMGrid> extends BaseGridSettings
{
	private G grid;


	public DynamicGridSettings(G grid)
	{
		setGrid(grid);
	}

	
	public G getGrid()
	{
		return grid;
	}

	public DynamicGridSettings<G> setGrid(G grid)
	{
		this.grid = grid;
		return this;
	}
	
	@Override
	public boolean isTreeModeEnabled()
	{
		return getGrid().getTreeMode();
	}
	
	@Override
    public IGridSettings setTreeModeEnabled(boolean treeModeEnabled)
	{
		getGrid().setTreeMode(treeModeEnabled);
		return this;
	}
}
