/*
 * Presents one fixed SearchPanelSettings, given at construction, as a search panel settings
 * service. loadSearchPanelSettings always returns that object. Each save, delete, validate,
 * bookmark and sorting method does nothing. Default and bookmark loaders return new empty settings
 * objects or empty collections. Available columns and filters, grid and tree mode support, and the
 * column and filter factories are plain fields that hold whatever their setters were given. Until
 * set they are null or false.
 */
package com.dradenor.suite.forks.oper.export;

import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.services.IDynamicColumnFactory;
import com.dradenor.suite.view.services.IDynamicFilterFactory;
import com.dradenor.suite.view.services.ISearchPanelSettingsService;
import com.dradenor.suite.view.services.SearchPanelServiceContextInitializable;
import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.services.UserBookmarkSettings;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NoOpPanelSettingService implements ISearchPanelSettingsService, SearchPanelServiceContextInitializable {

    /**
     * Returned by loadSearchPanelSettings. The reference is fixed, but the object itself can still
     * be changed by its holder.
     */
    private final SearchPanelSettings settings;

    private boolean treeModeSupported;
    private boolean gridModeSupported;

    private List<IGridColumn> availableColumns;
    private List<IFilterItem> availableFilters;

    /**
     * Null unless setColumnFactories is called, so getColumnFactories returns null for a service
     * built only from the constructor.
     */
    private Map<String, IDynamicColumnFactory> columnFactories;
    private Map<String, IDynamicFilterFactory> filterFactories;

    public NoOpPanelSettingService(SearchPanelSettings settings) {
        this.settings = settings;
    }

    @Override
    public List<IGridColumn> getAvailableColumns() {
        return availableColumns;
    }

    @Override
    public List<IFilterItem> getAvailableFilters() {
        return availableFilters;
    }

    @Override
    public boolean isGridModeSupported() {
        return gridModeSupported;
    }

    @Override
    public boolean isTreeModeSupported() {
        return treeModeSupported;
    }

    /**
     * Nothing is persisted, so saved settings never reach what loadSearchPanelSettings returns.
     */
    @Override
    public void saveSearchPanelSettings(SearchPanelSettings searchPanelSettings) {

    }

    @Override
    public void saveDefaultGridSearchPanelSettings(GridSearchPanelSettings searchPanelSettings, boolean external) {

    }

    @Override
    public void saveDefaultFilterSearchPanelSettings(FilterSearchPanelSettings searchPanelSettings, boolean external) {

    }

    @Override
    public void saveBookmark(String bookmarkName, SearchPanelSettings searchPanelSettings, boolean isPublicBookmark) {

    }

    @Override
    public void addPublicToMyBookmarks(Long bookmarkId) {

    }

    @Override
    public SearchPanelSettings loadSearchPanelSettings() {
        return settings;
    }

    @Override
    public GridSearchPanelSettings loadDefaultGridSearchPanelSettings(boolean external) {
        // A new empty object on each call, not derived from the held settings.
        return new GridSearchPanelSettings();
    }

    @Override
    public void loadDefaultGridSearchPanelSettings(GridSearchPanelSettings gridSearchPanelSettings, boolean external) {

    }

    @Override
    public FilterSearchPanelSettings loadDefaultFilterSearchPanelSettings(boolean external) {
        return new FilterSearchPanelSettings();
    }

    @Override
    public void loadDefaultFilterSearchPanelSettings(FilterSearchPanelSettings filterSettingsModel, boolean external) {

    }

    @Override
    public SearchPanelSettings loadBookmark(Long userBookmarkId) {
        // Any bookmark id gives the same empty result.
        return new SearchPanelSettings();
    }

    @Override
    public Map<Long, String> getLastUsedBookmarks() {
        // Collections.emptyMap is immutable, so callers cannot add to it.
        return Collections.emptyMap();
    }

    @Override
    public List<UserBookmarkSettings> getMyBookmarks() {
        return Collections.emptyList();
    }

    @Override
    public void deleteBookmark(Long userBookmarkId) {

    }

    @Override
    public void validateSearchPanelSettings(SearchPanelSettings searchPanelSettings) {

    }

    public void setAvailableFilters(List<IFilterItem> availableFilters) {
        this.availableFilters = availableFilters;
    }

    public void setAvailableColumns(List<IGridColumn> availableColumns) {
        this.availableColumns = availableColumns;
    }

    @Override
    public void setAscendingSorting(Boolean ascendingSorting) {

    }

    @Override
    public void setSortColumnIdentifier(String sortColumnIdentifier) {

    }

    /**
     * User and grid identity are accepted but not stored, because this service reads and writes no
     * persisted settings.
     */
    public void setUserId(Long userId) {

    }

    public void setGridIdentity(String gridIdentity) {

    }


    public void setGridModeSupported(boolean gridModeSupported) {
        this.gridModeSupported = gridModeSupported;
    }

    public void setTreeModeSupported(boolean treeModeSupported) {
        this.treeModeSupported = treeModeSupported;
    }

    /**
     * Stored as given without copying, so later changes to the caller's map show through
     * getColumnFactories.
     */
    public void setColumnFactories(Map<String, IDynamicColumnFactory> columnFactories) {
        this.columnFactories = columnFactories;
    }

    /**
     * Stored as given. Until this is called, getFilterFactories returns null.
     */
    public void setFilterFactories(Map<String, IDynamicFilterFactory> filterFactories) {
        this.filterFactories = filterFactories;
    }

    @Override
    public Map<String, IDynamicColumnFactory> getColumnFactories() {
        return columnFactories;
    }

    @Override
    public Map<String, IDynamicFilterFactory> getFilterFactories() {
        return filterFactories;
    }

}
