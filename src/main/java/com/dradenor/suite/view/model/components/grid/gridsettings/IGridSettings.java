/*
 * Contract for a grid's column, sorting and tree-mode settings, with setters returning the
 * settings object for chaining. It separates columns that may be shown from those currently
 * visible, and keeps a second settings object as the source for resetting to defaults.
 */
package com.dradenor.suite.view.model.components.grid.gridsettings;

import com.dradenor.suite.view.model.components.common.settings.ISettings;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

import java.util.List;

public interface IGridSettings extends ISettings
{
	List<Node<IDSGridColumn>> getAvailableColumnNodes();
	
	List<Node<IDSGridColumn>> getVisibleColumnNodes();
	
    IGridSettings setAvailableColumnNodes(List<Node<IDSGridColumn>> availableColumnNodes);
	
    IGridSettings setVisibleColumnNodes(List<Node<IDSGridColumn>> visibleColumnNodes);
	
	/**
	 * True means ascending, matching the parameter name of setSortingDirection.
	 */
	boolean getSortingDirection();

	boolean isTreeModeEnabled();
	
	boolean isTreeModeSupported();
	
	boolean isGridModeSupported();
	
    IGridSettings setTreeModeEnabled(boolean treeModeEnabled);
	
    IGridSettings setTreeModeSupported(boolean treeModeSupported);
	
    IGridSettings setGridModeSupported(boolean gridModeSupported);

    IGridSettings setSortingDirection(boolean ascendingSorting);

	IDSGridColumn getSortingColumn();

    IGridSettings setSortingColumn(IDSGridColumn sortingColumn);

    IGridSettings setDefaultSettings(IGridSettings defaultSettings);
	
	void resetSettingsToDefault();
	
	/**
	 * BaseGridSettings returns the sorting column's position among the visible columns, or -1 when
	 * it is not among them.
	 */
	int getSortingColumnNumber();
	
	ICaptionMapper getCaptionMapper();
	
	void setCaptionMapper(ICaptionMapper captionMapper);
}
