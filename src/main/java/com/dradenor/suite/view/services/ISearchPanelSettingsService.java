/*
 * Contract for a search panel settings store. It holds dynamic column and filter factories keyed
 * by string, and reports the available columns, filters and supported modes. It saves, loads and
 * validates the current settings, defaults for one grid or for all grids, and bookmarks identified
 * by Long ids. Each kind of default has two load forms: one returns a new object and one fills an
 * object passed in.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.List;
import java.util.Map;

public interface ISearchPanelSettingsService {

  public void setColumnFactories(Map<String, IDynamicColumnFactory> columnFactories);
  
  public void setFilterFactories(Map<String, IDynamicFilterFactory> filterFactories);
  
  public Map<String, IDynamicColumnFactory> getColumnFactories();
  
  public Map<String, IDynamicFilterFactory> getFilterFactories();
  
  List<IGridColumn> getAvailableColumns();

  List<IFilterItem> getAvailableFilters();

  boolean isGridModeSupported();

  boolean isTreeModeSupported();

  void saveSearchPanelSettings(SearchPanelSettings searchPanelSettings);

  /**
   * The boolean chooses between a default for every grid and one for this grid only.
   */
  void saveDefaultGridSearchPanelSettings(GridSearchPanelSettings gridSearchPanelSettings, boolean defaultForAllGrids);

  void saveDefaultFilterSearchPanelSettings(FilterSearchPanelSettings filterSearchPanelSettings, boolean defaultForAllGrids);

  /**
   * Bookmarks are later addressed by Long id in loadBookmark, deleteBookmark and
   * addPublicToMyBookmarks; getLastUsedBookmarks maps such ids to strings.
   */
  void saveBookmark(String bookmarkName, SearchPanelSettings searchPanelSettings, boolean isPublic);

  void addPublicToMyBookmarks(Long bookmarkId);

  SearchPanelSettings loadSearchPanelSettings();

  GridSearchPanelSettings loadDefaultGridSearchPanelSettings(boolean defaultForAllGrids);

  void loadDefaultGridSearchPanelSettings(GridSearchPanelSettings gridSearchPanelSettings, boolean defaultForAllGrids);

  FilterSearchPanelSettings loadDefaultFilterSearchPanelSettings(boolean defaultForAllGrids);

  void loadDefaultFilterSearchPanelSettings(FilterSearchPanelSettings filterSearchPanelSettings, boolean defaultForAllGrids);

  SearchPanelSettings loadBookmark(Long bookmarkId);

  Map<Long, String> getLastUsedBookmarks();

  List<UserBookmarkSettings> getMyBookmarks();

  void deleteBookmark(Long bookmarkId);

  void validateSearchPanelSettings(SearchPanelSettings searchPanelSettings);
}
