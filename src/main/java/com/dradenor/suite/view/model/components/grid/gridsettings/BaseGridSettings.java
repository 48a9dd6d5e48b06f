/*
 * Holds the grid settings that do not depend on how sorting, visible columns and tree mode are
 * stored: a copy of the available column list, the tree and grid support flags, a caption mapper
 * and a second settings object that supplies defaults. Subclasses supply the visible columns,
 * sorting and tree-mode state. resetSettingsToDefault copies each of those values from the
 * defaults object back through the setters, so setDefaultSettings must be called first. Setters
 * return this so calls can be chained.
 */
package com.dradenor.suite.view.model.components.grid.gridsettings;

import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGridSettings implements IGridSettings
{
	/**
	 * Source of every value in resetSettingsToDefault; it stays null until setDefaultSettings is
	 * called.
	 */
	private IGridSettings defaultSettings;
	private List<Node<IDSGridColumn>> availableColumnNodes = new ArrayList<>();
	private boolean treeModeSupported;
	private boolean gridModeSupported;
	private ICaptionMapper captionMapper;

	
	@Override
	public IGridSettings setDefaultSettings(IGridSettings defaultSettings)
	{
		this.defaultSettings = defaultSettings;
		return this;
	}
	
	protected IGridSettings getDefaultSettings()
	{
		return defaultSettings;
	}
	
	@Override
	public void resetSettingsToDefault()
	{
		// Throws NullPointerException if no defaults object was set. The column lists are set
		// before the width loop so that widths are cleared on the nodes this object now holds.
		setAvailableColumnNodes(getDefaultSettings().getAvailableColumnNodes());
		setVisibleColumnNodes(getDefaultSettings().getVisibleColumnNodes());
		// Setting width to null changes the column objects themselves, and where the setter copies
		// only the list, as PlainGridSettings does, those objects are shared with the defaults.
		for (Node<IDSGridColumn> node : getVisibleColumnNodes())
		{
			node.getObject().setWidth(null);
		}
		setSortingColumn(getDefaultSettings().getSortingColumn());
		setSortingDirection(getDefaultSettings().getSortingDirection());
		setTreeModeEnabled(getDefaultSettings().isTreeModeEnabled());
		setTreeModeSupported(getDefaultSettings().isTreeModeSupported());
		setGridModeSupported(getDefaultSettings().isGridModeSupported());
	}
	
	@Override
	public int getSortingColumnNumber()
	{
		// Matches the sorting column against visible columns by equals and returns -1 when it is
		// not visible or unset; for example, visible A, B, C sorted by B gives 1.
		for (Node<IDSGridColumn> node : getVisibleColumnNodes())
		{
			if (node.getObject().equals(getSortingColumn()))
			{
				// indexOf searches again using Node.equals, so with equal nodes the first match's
				// position is returned.
				return getVisibleColumnNodes().indexOf(node);
			}
		}
		return -1;
	}
	
	@Override
	public List<Node<IDSGridColumn>> getAvailableColumnNodes()
	{
		// Returns the live list, so changes made by the caller alter these settings.
		return availableColumnNodes;
	}
	
	@Override
    public IGridSettings setAvailableColumnNodes(List<Node<IDSGridColumn>> availableColumnNodes)
	{
		// Copies the list so later changes to the caller's list do not show here, but the nodes
		// are shared; a null argument throws NullPointerException.
		this.availableColumnNodes = new ArrayList<>(availableColumnNodes);
		return this;
	}
	
	@Override
	public boolean isTreeModeSupported()
	{
		return treeModeSupported;
	}
	
	@Override
	public IGridSettings setTreeModeSupported(boolean treeModeSupported)
	{
		this.treeModeSupported = treeModeSupported;
	    return this;
	}
	
	@Override
	public boolean isGridModeSupported()
	{
		return gridModeSupported;
	}
	
	@Override
    public IGridSettings setGridModeSupported(boolean gridModeSupported)
	{
		this.gridModeSupported = gridModeSupported;
	    return this;
	}

	@Override
	public ICaptionMapper getCaptionMapper()
	{
		return captionMapper;
	}
	
	@Override
	public void setCaptionMapper(ICaptionMapper captionMapper)
	{
		this.captionMapper = captionMapper;
	}
}
