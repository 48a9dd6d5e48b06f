package com.dradenor.suite.view.model.mainframe.content.gridpanel;

import com.dradenor.suite.view.model.components.grid.IGrid;
import com.dradenor.suite.view.model.components.menu.IMenu;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.mainframe.content.base.IContentPanel;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.FilterBox;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IGridPanelFilter;
import com.dradenor.suite.view.model.mainframe.content.search.ISearchEngine;
import com.dradenor.suite.view.utils.captionmapper.ICaptionMapper;

/**
 * IGridPanel interface.
 */
public interface IGridPanel extends IContentPanel {

	/**
	 * Return caption mapper responsible for mapping property name to property
	 * translation.
	 * 
	 * @return caption mapping.
	 * @deprecated
	 */
	@Deprecated
	ICaptionMapper getCaptionMapper();

	/**
	 * Returns returns navigation menu available within this grid panel.
	 * 
	 * @return returns navigation menu available within this grid panel.
	 * @deprecated >>> is now part of GridBox
	 */
	@Deprecated
	IMenu getTableLayoutMenu();

	/**
	 * Return search filter menu item.
	 * 
	 * @return menu item used for search.
	 * @deprecated >>> is now part of FilterBox
	 */
	@Deprecated
	IGridPanelFilter getFilter();

	/**
	 * Return grid which represent a search result.
	 * 
	 * @return {@link IGrid} grid which represents search results.
	 * @deprecated use getSearchEngine().getGrid() instead.
	 */
	@Deprecated
	IGrid getGrid();

	/**
	 * Return {@linkplain IButton}, which is responsible for displaying more results in grid.
	 *
	 * @return the display more rows button
	 */
	IButton getDisplayMoreRowsButton();

	/**
	 * Get a search engine.
	 *
	 * @return the search engine
	 */
	ISearchEngine getSearchEngine();

	/**
	 * Gets the filter box.
	 *
	 * @return the filter box
	 */
	FilterBox getFilterBox();
}
