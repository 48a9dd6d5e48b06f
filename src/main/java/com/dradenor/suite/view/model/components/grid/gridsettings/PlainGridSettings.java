/*
 * Keeps the sorting column, direction, tree-mode flag and visible columns in plain fields,
 * completing BaseGridSettings without tying any state to a grid component.
 */
package com.dradenor.suite.view.model.components.grid.gridsettings;

import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;

import java.util.ArrayList;
import java.util.List;

public class PlainGridSettings extends BaseGridSettings
{
	private IDSGridColumn sortingColumn;
	/**
	 * False until set, which means not ascending.
	 */
	private boolean ascendingSorting;
	private boolean treeModeEnabled;
	/**
	 * Starts empty so that getSortingColumnNumber and resetSettingsToDefault can iterate before
	 * any columns are set.
	 */
	private List<Node<IDSGridColumn>> visibleColumnNodes = new ArrayList<>();
	
	
	@Override
	public IDSGridColumn getSortingColumn()
	{
		return sortingColumn;
	}
	
	@Override
	public boolean getSortingDirection()
	{
		return ascendingSorting;
	}

	@Override
    public List<Node<IDSGridColumn>> getVisibleColumnNodes()
	{
		// Returns the live list rather than a copy.
		return visibleColumnNodes;
	}

	@Override
	public boolean isTreeModeEnabled()
	{
		return treeModeEnabled;
	}

	@Override
    public IGridSettings setSortingColumn(IDSGridColumn sortingColumn)
	{
		this.sortingColumn = sortingColumn;
	    return this;
	}
	
	@Override
    public IGridSettings setSortingDirection(boolean ascendingSorting)
	{
		this.ascendingSorting = ascendingSorting;
	    return this;
	}

	@Override
    public IGridSettings setTreeModeEnabled(boolean treeModeEnabled)
	{
		this.treeModeEnabled = treeModeEnabled;
	    return this;
	}

	@Override
    public IGridSettings setVisibleColumnNodes(List<Node<IDSGridColumn>> visibleColumnNodes)
	{
		// Copies the list so that the caller's later changes do not affect it, but the nodes are
		// shared; null throws NullPointerException.
		this.visibleColumnNodes = new ArrayList<>(visibleColumnNodes);
	    return this;
	}
}
