/*
 * Combines the grid settings and filter settings of one search panel into a single serializable
 * object. It is the unit that ISearchPanelSettingsService saves, loads, validates and keeps in
 * bookmarks. Both parts are null until set, so readers must check before use.
 */
package com.dradenor.suite.view.services;

public class SearchPanelSettings extends BaseSearchPanelSettings {
	private GridSearchPanelSettings gridSearchPanelSettings;
	private FilterSearchPanelSettings filterSearchPanelSettings;

	public GridSearchPanelSettings getGridSearchPanelSettings() {
		return gridSearchPanelSettings;
	}

	public void setGridSearchPanelSettings(
			GridSearchPanelSettings gridSearchPanelSettings) {
		this.gridSearchPanelSettings = gridSearchPanelSettings;
	}

	public FilterSearchPanelSettings getFilterSearchPanelSettings() {
		return filterSearchPanelSettings;
	}

	public void setFilterSearchPanelSettings(
			FilterSearchPanelSettings filterSearchPanelSettings) {
		this.filterSearchPanelSettings = filterSearchPanelSettings;
	}
}
