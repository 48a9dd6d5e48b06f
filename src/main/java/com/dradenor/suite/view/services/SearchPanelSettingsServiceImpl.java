/*
 * Serves search-panel settings for one grid and one user through a single SettingsContext. The
 * setters fill that context with the grid identity, user id, columns, filters, factories and sort
 * and mode flags. Every load, save and bookmark call passes the same context to one of three DAOs:
 * standard, default or bookmarks. Saving and loading standard settings are serialized per grid
 * through a lock object derived from the context's grid identity. SessionBasedSettingsManager
 * builds the same key, so it shares that lock.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.view.dao.IBookmarksSettingsDAO;
import com.dradenor.suite.view.dao.IDefaultSettingsDAO;
import com.dradenor.suite.view.dao.IStandardSettingsDAO;
import com.dradenor.suite.view.dao.SettingsContext;
import com.dradenor.suite.view.exception.business.NoSortColumnException;
import com.dradenor.suite.view.exception.business.NotGridColumnsException;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.utils.SearchPanelSettingsUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

public class SearchPanelSettingsServiceImpl implements ISearchPanelSettingsService,
		SearchPanelServiceContextInitializable {

	/**
	 * This one context is the whole state of the instance: the setters below write into it and
	 * every DAO call receives it, so the grid identity and user id set here decide what is read
	 * and written.
	 */
	private SettingsContext settingsContext = new SettingsContext();

	private IStandardSettingsDAO standardSettingsDAO;

	private IDefaultSettingsDAO defaultSettingsDAO;

	private IBookmarksSettingsDAO bookmarksSettingsDAO;

	@Required
	public void setStandardSettingsDAO(IStandardSettingsDAO standardSettingsDAO) {
		this.standardSettingsDAO = standardSettingsDAO;
	}

	@Required
	public void setDefaultSettingsDAO(IDefaultSettingsDAO defaultSettingsDAO) {
		this.defaultSettingsDAO = defaultSettingsDAO;
	}

	@Required
	public void setBookmarksSettingsDAO(IBookmarksSettingsDAO bookmarksSettingsDAO) {
		this.bookmarksSettingsDAO = bookmarksSettingsDAO;
	}

	@Override
	public void saveSearchPanelSettings(SearchPanelSettings searchPanelSettings) {
		// The lock key is built from the grid identity at call time, so a save waits for any load
		// or save of the same grid in another instance.
		synchronized (gridSettings()) {
			standardSettingsDAO.save(settingsContext, searchPanelSettings);
		}
	}

	/**
	 * A user's last settings of a grid are replaced (deleted and stored anew) when they are saved, also when the grid
	 * is opened the first time: the sessions opening a grid load and save its settings one at a time, so none reads
	 * rows another one deletes.
	 */
	private Object gridSettings() {
		// intern() returns one canonical String for equal text, so two instances for grid "orders"
		// both lock the same "searchPanelSettings:orders" object; a plain concatenated string
		// would be a new object on each call and would give no shared lock.
		return ("searchPanelSettings:" + settingsContext.getGridIdentity()).intern();
	}

	@Override
	public void saveDefaultGridSearchPanelSettings(GridSearchPanelSettings searchPanelSettings, boolean external) {
		// Default settings are not taken under the grid lock; the external flag goes unchanged to
		// the DAO.
		defaultSettingsDAO.saveDefaultGridSettings(settingsContext, searchPanelSettings, external);
	}

	@Override
	public void saveDefaultFilterSearchPanelSettings(FilterSearchPanelSettings searchPanelSettings, boolean external) {
		defaultSettingsDAO.saveDefaultFilterSettings(settingsContext, searchPanelSettings, external);
	}

	@Override
	public void saveBookmark(String bookmarkName, SearchPanelSettings searchPanelSettings, boolean isPublicBookmark) {
		bookmarksSettingsDAO.saveBookmark(settingsContext, bookmarkName, searchPanelSettings, isPublicBookmark);
	}

	@Override
	public void addPublicToMyBookmarks(Long bookmarkId) {
		bookmarksSettingsDAO.addPublicToMyBookmarks(settingsContext, bookmarkId);
	}

	@Override
	public SearchPanelSettings loadSearchPanelSettings() {
		// Takes the same lock as saveSearchPanelSettings, so a load never overlaps a save of that
		// grid by another instance holding the lock.
		synchronized (gridSettings()) {
			return standardSettingsDAO.load(settingsContext);
		}
	}

	@Override
	public GridSearchPanelSettings loadDefaultGridSearchPanelSettings(boolean external) {
		return defaultSettingsDAO.loadDefaultGridSettings(settingsContext, external);
	}

	@Override
	public void loadDefaultGridSearchPanelSettings(GridSearchPanelSettings gridSearchPanelSettings, boolean external) {
		// This overload returns nothing and passes the caller's object to the DAO.
		defaultSettingsDAO.loadDefaultGridSettings(settingsContext, gridSearchPanelSettings, external);
	}

	@Override
	public FilterSearchPanelSettings loadDefaultFilterSearchPanelSettings(boolean external) {
		return defaultSettingsDAO.loadDefaultFilterSettings(settingsContext, external);
	}

	@Override
	public void loadDefaultFilterSearchPanelSettings(FilterSearchPanelSettings filterSearchPanelSettings,
			boolean external) {
		defaultSettingsDAO.loadDefaultFilterSettings(settingsContext, filterSearchPanelSettings, external);
	}

	@Override
	public SearchPanelSettings loadBookmark(Long userBookmarkId) {
		return bookmarksSettingsDAO.loadBookmark(settingsContext, userBookmarkId);
	}

	@Override
	public Map<Long, String> getLastUsedBookmarks() {
		return bookmarksSettingsDAO.getLastUsedBookmarks(settingsContext);
	}

	@Override
	public void deleteBookmark(Long userBookmarkId) {
		// Bookmark calls go straight to the DAO without the grid lock, using the context's current
		// grid and user.
		bookmarksSettingsDAO.deleteBookmark(settingsContext, userBookmarkId);

	}

	@Override
	public void validateSearchPanelSettings(SearchPanelSettings searchPanelSettings) {
		// The checks run in order, so settings with no visible columns and no sort key raise
		// NotGridColumnsException and never reach the sort check.
		if (searchPanelSettings.getGridSearchPanelSettings().getVisibleColumns().isEmpty()) {
			throw new NotGridColumnsException();
		}
		if (searchPanelSettings.getGridSearchPanelSettings().getSortingColumnKey() == null) {
			throw new NoSortColumnException();
		}
	}

	@Override
	public List<UserBookmarkSettings> getMyBookmarks() {
		return bookmarksSettingsDAO.getMyBookmarks(settingsContext);
	}

	@Override
	public boolean isTreeModeSupported() {
		return settingsContext.isTreeModeSupported();
	}

	@Override
	public void setTreeModeSupported(boolean treeModeSupported) {
		settingsContext.setTreeModeSupported(treeModeSupported);
	}

	@Override
	public boolean isGridModeSupported() {
		return settingsContext.isGridModeSupported();
	}

	@Override
	public void setGridModeSupported(boolean gridModeSupported) {
		settingsContext.setGridModeSupported(gridModeSupported);
	}

	@Override
	public List<IGridColumn> getAvailableColumns() {
		return settingsContext.getAvailableColumns();
	}

	@Override
	public void setAvailableColumns(List<IGridColumn> availableColumns) {
		settingsContext.setAvailableColumns(availableColumns);
	}

	@Override
	public List<IFilterItem> getAvailableFilters() {
		return settingsContext.getAvailableFilters();
	}

	@Override
	public void setAvailableFilters(List<IFilterItem> availableFilters) {
		settingsContext.setAvailableFilters(availableFilters);
	}

	public String getGridIdentity() {
		// This is the value gridSettings uses to build the lock key, so changing the identity also
		// changes which lock later saves and loads take.
		return settingsContext.getGridIdentity();
	}

	@Override
	public void setUserId(Long userId) {
		settingsContext.setUserId(userId);
	}

	@Override
	public void setGridIdentity(String gridIdentity) {
		settingsContext.setGridIdentity(gridIdentity);
	}

	@Override
	public void setColumnFactories(Map<String, IDynamicColumnFactory> columnFactories) {
		// The context stores the map returned by SearchPanelSettingsUtil.getSafeColumnFactories,
		// so getColumnFactories hands back that result rather than the argument itself.
		settingsContext.setColumnFactories(SearchPanelSettingsUtil.getSafeColumnFactories(columnFactories));
	}

	@Override
	public void setFilterFactories(Map<String, IDynamicFilterFactory> filterFactories) {
		// Filter factories pass through getSafeFilterFactories in the same way before they are
		// stored.
		settingsContext.setFilterFactories(SearchPanelSettingsUtil.getSafeFilterFactories(filterFactories));
	}

	@Override
	public Map<String, IDynamicColumnFactory> getColumnFactories() {
		return settingsContext.getColumnFactories();
	}

	@Override
	public Map<String, IDynamicFilterFactory> getFilterFactories() {
		return settingsContext.getFilterFactories();
	}

	@Override
	public void setAscendingSorting(Boolean ascendingSorting) {
		settingsContext.setAscendingSorting(ascendingSorting);
	}

	@Override
	public void setSortColumnIdentifier(String sortColumnIdentifier) {
		settingsContext.setSortColumnIdentifier(sortColumnIdentifier);
	}

	public void setTreeMode(Boolean treeMode) {
		settingsContext.setTreeMode(treeMode);
	}

}
