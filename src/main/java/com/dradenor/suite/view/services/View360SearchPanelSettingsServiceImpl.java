/*
 * Presents one search panel settings service built from two SearchPanelSettingsServiceImpl
 * instances: the 360 view service supplies available columns, filters and stored filter choices,
 * while the business module service supplies grid settings, mode support, factories and
 * validation. Most setters fan out to both services. setBusinessModuleSettingsService must run
 * before any method that reaches the business module service, and it also copies that service's
 * factories into the 360 view service. Loading merges stored 360 filters with the default-visible
 * available filters and takes the business module grid settings with a repaired sort column.
 * Saving keeps only the filter part. Bookmark writes throw, and bookmark listings return empty
 * collections.
 */
package com.dradenor.suite.view.services;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.Iterables;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.utils.SearchPanelSettingsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Implementation of {@link ISearchPanelSettingsService} which combines the 360 view settings with the column and filter
 * definitions from the context business module.
 */
public class View360SearchPanelSettingsServiceImpl implements ISearchPanelSettingsService, SearchPanelServiceContextInitializable {

    /**
     * The 360 view service is fixed here and must be non-null; the business module service is
     * attached later through its setter.
     */
    public View360SearchPanelSettingsServiceImpl(SearchPanelSettingsServiceImpl view360SettingsService) {
        Preconditions.checkNotNull(view360SettingsService);
        this.view360SettingsService = view360SettingsService;
    }

    /**
     * Sets the context business module service and shares its column and filter factories with the 360 view service.
     * @param searchPanelSettingsService businessModuleSettingsService
     */
    public void setBusinessModuleSettingsService(SearchPanelSettingsServiceImpl searchPanelSettingsService) {
        // Setting the same instance again just repeats init, while a different instance after one
        // is already set throws IllegalArgumentException. Passing null when none is set fails in
        // init, which dereferences the field.
        if (businessModuleSettingsService != null && businessModuleSettingsService != searchPanelSettingsService) {
            throw new IllegalArgumentException();
        }
        this.businessModuleSettingsService = searchPanelSettingsService;
        init();
    }

    /**
     * Gives the 360 view service the business module's column and filter factory maps, so both
     * services work from the same maps until setColumnFactories or setFilterFactories replaces
     * them on both.
     */
    private void init() {
        view360SettingsService.setColumnFactories(businessModuleSettingsService.getColumnFactories());
        view360SettingsService.setFilterFactories(businessModuleSettingsService.getFilterFactories());
    }

    @Override
    public void setTreeModeSupported(boolean treeModeSupported) {
        getView360SettingsService().setTreeModeSupported(treeModeSupported);
        getBusinessModuleSettingsService().setTreeModeSupported(treeModeSupported);
    }

    @Override
    public void setGridModeSupported(boolean gridModeSupported) {
        getView360SettingsService().setGridModeSupported(gridModeSupported);
        getBusinessModuleSettingsService().setGridModeSupported(gridModeSupported);
    }

    /**
     * Available columns, available filters and the grid identity go only to the 360 view service.
     * getAvailableColumns and getAvailableFilters read them back from there, and they drive the
     * filter merge and the sort column check on load.
     */
    @Override
    public void setAvailableColumns(List<IGridColumn> availableColumns) {
        getView360SettingsService().setAvailableColumns(availableColumns);
    }

    @Override
    public void setAvailableFilters(List<IFilterItem> availableFilters) {
        getView360SettingsService().setAvailableFilters(availableFilters);
    }

    @Override
    public void setUserId(Long userId) {
        getView360SettingsService().setUserId(userId);
        getBusinessModuleSettingsService().setUserId(userId);
    }

    @Override
    public void setGridIdentity(String gridIdentity) {
        getView360SettingsService().setGridIdentity(gridIdentity);
    }

    /**
     * @param columnFactories
     *            the columnFactories to set
     */
    @Override
    public void setColumnFactories(Map<String, IDynamicColumnFactory> columnFactories) {
        // Both services receive the same map, as init arranges when the business module service is
        // attached.
        getView360SettingsService().setColumnFactories(columnFactories);
        getBusinessModuleSettingsService().setColumnFactories(columnFactories);
    }

    /**
     * @param filterFactories
     *            the filterFactories to set
     */
    @Override
    public void setFilterFactories(Map<String, IDynamicFilterFactory> filterFactories) {
        getView360SettingsService().setFilterFactories(filterFactories);
        getBusinessModuleSettingsService().setFilterFactories(filterFactories);
    }

    @Override
    public void setAscendingSorting(Boolean ascendingSorting) {
        getView360SettingsService().setAscendingSorting(ascendingSorting);
        getBusinessModuleSettingsService().setAscendingSorting(ascendingSorting);
    }

    @Override
    public void setSortColumnIdentifier(String sortColumnIdentifier) {
        getView360SettingsService().setSortColumnIdentifier(sortColumnIdentifier);
        getBusinessModuleSettingsService().setSortColumnIdentifier(sortColumnIdentifier);
    }

    /**
     * @param treeMode
     *            treeMode
     */
    public void setTreeMode(Boolean treeMode) {
        getView360SettingsService().setTreeMode(treeMode);
        getBusinessModuleSettingsService().setTreeMode(treeMode);
    }

    @Override
    public void saveSearchPanelSettings(SearchPanelSettings searchPanelSettings) {
        Preconditions.checkNotNull(searchPanelSettings);
        // Settings produced by loadSearchPanelSettings carry the business module's grid settings.
        // For those, only the filter part is saved under the 360 view service, paired with an
        // empty GridSearchPanelSettings, so grid choices are not stored there. Any other
        // SearchPanelSettings is passed through whole, and the business module service is never
        // written in either case.
        if (searchPanelSettings instanceof View360SearchPanelSettings) {
            View360SearchPanelSettings settings = View360SearchPanelSettings.class.cast(searchPanelSettings);
            SearchPanelSettings view360Settings = new SearchPanelSettings();
            view360Settings.setGridSearchPanelSettings(new GridSearchPanelSettings());
            view360Settings.setFilterSearchPanelSettings(settings.getFilterSearchPanelSettings());
            getView360SettingsService().saveSearchPanelSettings(view360Settings);
        } else {
            getView360SettingsService().saveSearchPanelSettings(searchPanelSettings);
        }
    }

    /**
     * Saving defaults, and saving, loading, adding or deleting bookmarks, all throw
     * UnsupportedOperationException in this combined service.
     */
    @Override
    public void saveDefaultGridSearchPanelSettings(GridSearchPanelSettings searchPanelSettings, boolean external) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveDefaultFilterSearchPanelSettings(FilterSearchPanelSettings searchPanelSettings, boolean external) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void saveBookmark(String bookmarkName, SearchPanelSettings searchPanelSettings, boolean isPublicBookmark) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SearchPanelSettings loadSearchPanelSettings() {
        SearchPanelSettings view360Settings = getView360SettingsService().loadSearchPanelSettings();
        // The business module settings come from the supplier built lazily by
        // getBusinessModuleSettingsSupplier or injected through setBusinessModuleSettingsSupplier.
        // useWithSortingColumn edits the object it returns in place.
        SearchPanelSettings businessModuleSettings = getBusinessModuleSettingsSupplier().get();
        // The result is typed as View360SearchPanelSettings so that saveSearchPanelSettings later
        // recognises it and stores only its filters.
        View360SearchPanelSettings result = new View360SearchPanelSettings();
        result.setFilterSearchPanelSettings(selectDefaultFiltersIfStoredAreDifferent(view360Settings.getFilterSearchPanelSettings()));
        result.setGridSearchPanelSettings(useWithSortingColumn(businessModuleSettings.getGridSearchPanelSettings()));
        return result;
    }

    /**
     * Builds a new list in the order of getAvailableFilters, keeping only filters that
     * SearchPanelSettingsUtil marks default-visible for the current user's external flag. For each
     * kept filter, a stored filter with the same key wins along with its saved condition;
     * otherwise the available item gets its default condition. Example: available A, B and C, with
     * A and C default-visible, and stored B and C give [A with its default condition, stored C],
     * and stored B is dropped.
     */
    private FilterSearchPanelSettings selectDefaultFiltersIfStoredAreDifferent(FilterSearchPanelSettings filterSearchPanelSettings) {
        FilterSearchPanelSettings settings = new FilterSearchPanelSettings();
        List<IFilterItem> filList = new ArrayList<IFilterItem>();
        for (final IFilterItem fi : getAvailableFilters()) {
            if (SearchPanelSettingsUtil.evaluateDefaultVisibleFilter(fi, CurrentUser.get().isExternal())) {
                Optional<IFilterItem> filterItemOptional = Iterables
                .tryFind(filterSearchPanelSettings.getSelectedFilters(), new Predicate<IFilterItem>() {
                    @Override
                    public boolean apply(@Nullable IFilterItem input) {
                        return input.getKey().equals(fi.getKey());
                    }
                });
                if (filterItemOptional.isPresent()) {
                    filList.add(filterItemOptional.get());
                } else {
                    // The available filter item itself is modified and added, not a new object.
                    fi.setSelectedCondition(fi.getDefaultCondition());
                    filList.add(fi);
                }
            }
        }
        settings.setSelectedFilters(filList);
        return settings;
    }

    /**
     * Created on first use with a supplier that loads from the business module service. A non-null
     * supplier set through setBusinessModuleSettingsSupplier is returned as is and the default is
     * never built.
     */
    private Supplier<SearchPanelSettings> getBusinessModuleSettingsSupplier() {
        if (businessModuleSettingsSupplier == null) {
            businessModuleSettingsSupplier = new NotThreadSafeLazyCacheableGetter<SearchPanelSettings>(new Supplier<SearchPanelSettings>() {

                @Override
                public SearchPanelSettings get() {
                    return businessModuleSettingsService.loadSearchPanelSettings();
                }
            });
        }
        return businessModuleSettingsSupplier;
    }

    /**
     * Sets the repaired sort key on the given object and returns that same object.
     */
    private GridSearchPanelSettings useWithSortingColumn(GridSearchPanelSettings gridSearchPanelSettings) {
        gridSearchPanelSettings
        .setSortingColumnKey(calculateSortColumnKey(gridSearchPanelSettings.getVisibleColumns(), gridSearchPanelSettings.getSortingColumnKey()));
        return gridSearchPanelSettings;
    }

    /**
     * Returns the key if any available column has that identifier. Otherwise it retries with the
     * first visible column as the candidate and the remaining columns as the list, until a
     * candidate matches or the list runs out. A null or blank key, including a blank identifier
     * reached in the fallback, yields null at once. Example: key x is not available and the
     * visible columns are [a, b] with only b available; a is tried, then b, and b is returned.
     */
    private String calculateSortColumnKey(List<IGridColumn> gridColumns, final String sortingColumnKey) {
        if (StringUtil.isNullOrBlank(sortingColumnKey)) {
            return null;
        }

        if (Iterables.tryFind(getAvailableColumns(), new Predicate<IGridColumn>() {

            @Override
            public boolean apply(@Nullable IGridColumn input) {
                return sortingColumnKey.equals(input.getColumnIdentifier());
            }

        }).isPresent()) {
            return sortingColumnKey;
        }

        if (!gridColumns.isEmpty()) {
            return calculateSortColumnKey(tail(gridColumns), gridColumns.get(0).getColumnIdentifier());
        } else {
            return null;
        }
    }

    /**
     * Returns a subList view of all but the first element, or an empty list for zero or one
     * element, so each recursion step shortens the list by one.
     */
    private List<IGridColumn> tail(List<IGridColumn> gridColumns) {
        if (gridColumns.size() <= 1) {
            return Collections.emptyList();
        } else {
            return gridColumns.subList(1, gridColumns.size());
        }
    }

    /**
     * Grid defaults come from the business module service and filter defaults from the 360 view
     * service, the same split loadSearchPanelSettings uses.
     */
    @Override
    public GridSearchPanelSettings loadDefaultGridSearchPanelSettings(boolean external) {
        return getBusinessModuleSettingsService().loadDefaultGridSearchPanelSettings(external);
    }

    @Override
    public void loadDefaultGridSearchPanelSettings(GridSearchPanelSettings gridSearchPanelSettings, boolean external) {
        getBusinessModuleSettingsService().loadDefaultGridSearchPanelSettings(gridSearchPanelSettings, external);
    }

    @Override
    public FilterSearchPanelSettings loadDefaultFilterSearchPanelSettings(boolean external) {
        return getView360SettingsService().loadDefaultFilterSearchPanelSettings(external);
    }

    @Override
    public void loadDefaultFilterSearchPanelSettings(FilterSearchPanelSettings filterSettingsModel, boolean external) {
        getView360SettingsService().loadDefaultFilterSearchPanelSettings(filterSettingsModel, external);
    }

    @Override
    public SearchPanelSettings loadBookmark(Long userBookmarkId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<IGridColumn> getAvailableColumns() {
        return getView360SettingsService().getAvailableColumns();
    }

    @Override
    public List<IFilterItem> getAvailableFilters() {
        return getView360SettingsService().getAvailableFilters();
    }

    /**
     * Mode support is read only from the business module service, although the mode setters write
     * to both services.
     */
    @Override
    public boolean isGridModeSupported() {
        return getBusinessModuleSettingsService().isGridModeSupported();
    }

    @Override
    public boolean isTreeModeSupported() {
        return getBusinessModuleSettingsService().isTreeModeSupported();
    }

    @Override
    public void addPublicToMyBookmarks(Long bookmarkId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Bookmark listings return empty collections rather than throwing like the other bookmark
     * methods.
     */
    @Override
    public Map<Long, String> getLastUsedBookmarks() {
        return Collections.emptyMap();
    }

    @Override
    public List<UserBookmarkSettings> getMyBookmarks() {
        return Collections.emptyList();
    }

    @Override
    public void deleteBookmark(Long userBookmarkId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void validateSearchPanelSettings(SearchPanelSettings searchPanelSettings) {
        getBusinessModuleSettingsService().validateSearchPanelSettings(searchPanelSettings);
    }

    /**
     * Replaces the source of business module settings used on load. Setting null makes
     * getBusinessModuleSettingsSupplier build its default on the next load.
     */
    public void setBusinessModuleSettingsSupplier(Supplier<SearchPanelSettings> businessModuleSettingsSupplier) {
        this.businessModuleSettingsSupplier = businessModuleSettingsSupplier;
    }

    /**
     * @return default 360 view settings
     */
    protected SearchPanelSettingsServiceImpl getView360SettingsService() {
        return view360SettingsService;
    }


    /**
     * @return the businessModuleSettingsService
     */
    protected SearchPanelSettingsServiceImpl getBusinessModuleSettingsService() {
        return businessModuleSettingsService;
    }

    @Override
    public Map<String, IDynamicColumnFactory> getColumnFactories() {
        return getBusinessModuleSettingsService().getColumnFactories();
    }

    @Override
    public Map<String, IDynamicFilterFactory> getFilterFactories() {
        return getBusinessModuleSettingsService().getFilterFactories();
    }

    /**
     * Null until the first load or an explicit set.
     */
    private Supplier<SearchPanelSettings> businessModuleSettingsSupplier;
    private SearchPanelSettingsServiceImpl view360SettingsService;
    /**
     * Null until setBusinessModuleSettingsService; methods that reach it fail before then.
     */
    private SearchPanelSettingsServiceImpl businessModuleSettingsService;

    /**
     * Marker subclass with no members; saveSearchPanelSettings checks for its runtime type.
     */
    static final class View360SearchPanelSettings extends SearchPanelSettings {
    }
}
