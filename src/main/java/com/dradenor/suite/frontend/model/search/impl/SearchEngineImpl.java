/*
 * Keeps a search panel's grid columns, sorting and filters in step with an injected settings
 * service. At init it hands the service the available columns, filters, sort state and user
 * context, merges stored dynamic columns and filters into the service's available lists, applies
 * stored settings, and then runs the base class init. Most user actions (search, column reorder,
 * header click, resize, dialog approval) build a new settings snapshot from the current grid and
 * node selections and save it. The table layout menu and the filter menu build modal dialogs whose
 * approve buttons validate, save and apply settings, and bookmark actions rebuild the filter
 * through initFilter.
 */
package com.dradenor.suite.frontend.model.search.impl;

import com.dradenor.suite.common.exception.infrastructure.InappropriateUsageException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.FilterSettingLoadBookmarkModalDialog;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.FilterSettingManageBookmarksModalDialog;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.FilterSettingNewBookmarkModalDialog;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.HeaderItem;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.IHeaderItem;
import com.dradenor.suite.view.model.components.grid.IMHeaderItem;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGridOrder;
import com.dradenor.suite.view.model.components.grid.gridsettings.dialog.IGridSettingsDialog;
import com.dradenor.suite.view.model.components.grid.gridsettings.dialog.NewGridSettingsDialog;
import com.dradenor.suite.view.model.components.grid.util.GridUtility;
import com.dradenor.suite.view.model.components.menu.CheckClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.components.menu.Menu;
import com.dradenor.suite.view.model.components.menu.MenuItemSeparator;
import com.dradenor.suite.view.model.components.tab.GridTab;
import com.dradenor.suite.view.model.components.tab.IMTab;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.GridPanelFilter;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.filtersettings.dialog.INewFilterSettingsDialog;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.filtersettings.dialog.NewFilterSettingsDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.services.BaseSearchPanelSettings;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.services.ISearchPanelSettingsService;
import com.dradenor.suite.view.services.SearchPanelServiceContextInitializable;
import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.services.UserBookmarkSettings;
import com.dradenor.suite.view.utils.SearchPanelSettingsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Required;

/**
 * Search engine whose state is persisted through panelSettingsService; grid, selectedColumnNodes,
 * mainFrameHolder and allowSaveForExternal come from the base class.
 */
public class SearchEngineImpl extends BaseSearchEngineImpl {

    /**
     * Injected by the setter. Nearly every method uses it without a null check, so it must be set
     * before init or any handler runs.
     */
    protected ISearchPanelSettingsService panelSettingsService;

    @Override
    protected void initFilter() {
        // Stored dynamic filters are merged into the service's available filters before the filter
        // and its menu are built, so a stored dynamic filter can be matched like a static one.
        initializeDynamicFilters();
        // The filter's search command runs the search, refreshes, and then saves a snapshot of the
        // current columns, filters and sort state, so the stored settings follow each search.
        GridPanelFilter filter = new GridPanelFilter(new ICommand() {
            @Override
            public void execute() {
                // search, refresh and save the current searchPanel settings
                onSearchData();
                refresh();
                panelSettingsService.saveSearchPanelSettings(SearchPanelSettingsUtil.createSettings(
                        getGrid(), getSelectedColumnNodes(), getSelectedFilterNodes(), evaluateSortColumn(CurrentUser.get().isExternal()),
                        evaluateAscendingOrder(CurrentUser.get().isExternal())));
            }
        });
        // The menu items are rebuilt on every call. Bookmark actions call initFilter again so that
        // new, deleted or added bookmarks show up in a fresh menu.
        for (IMMenuItem menuItem : createFiltersMenuItem()) {
            filter.addMenuItem(menuItem);
        }
        setGridPanelFilter(filter);
        // Puts the currently selected filter items into the filter so it opens showing the
        // existing selection.
        for (Node<IFilterItem> curFilterNode : getSelectedFilterNodes()) {
            getFilter().addFilterItem(curFilterNode.getObject());
        }
    }

    /**
     * Initialize tableLayoutMenu of the grid panel: with the following default menu items: - selected tree mode menu item (if entity supports
     * tree and grid mode) - table layout settings menu item (internal users only)
     */
    @Override
    protected void initTableLayoutMenu() {
        // The menu is built only once. Later calls keep the existing menu, so a change in user or
        // mode support does not rebuild it.
        if (getTableLayoutMenu() == null) {
            Menu menu = new Menu();
            // The tree/plain toggle appears only when the entity supports both tree and grid
            // modes, and it is followed by a separator.
            if (isSupportTreeMode() && isSupportGridMode()) {
                menu.addMenuItem(new CheckClickableMenuItem(new TranslatableLabel("command.grid.mode.tree-plain"), new ICommand() {
                    @Override
                    public void execute() {
                        // Tree support is checked again when the command runs. Without it, an
                        // exception is raised instead of toggling.
                        if (isSupportTreeMode()) {
                            grid.setTreeMode(!getGrid().getTreeMode());
                            grid.refresh();
                        } else {
                            throw new InappropriateUsageException(
                                    new TranslatableLabel("Current entity doesn\'t support tree mode representation.", false));
                        }
                    }
                }, true) {
                    @Override
                    public boolean isChecked() {
                        // The check state is read from the grid each time, so the mark follows the
                        // grid's current tree mode rather than a stored flag.
                        return getGrid().getTreeMode();
                    }
                });
                menu.addMenuItem(new MenuItemSeparator());
            }
            // Only internal users get the table layout settings dialog.
            if (CurrentUser.get().isInternal()) {
                menu.addMenuItem(new ClickableMenuItem("command.dialog.settings.table", new ICommand() {
                    @Override
                    public void execute() {
                        // Dynamic columns from the stored settings are added to the available
                        // columns first, so the dialog can offer them.
                        initializeDynamicColumns();
                        // The snapshot is taken when the dialog opens. The button commands below
                        // close over this snapshot and its grid part, so they save what the dialog
                        // edited, not a later grid state.
                        final SearchPanelSettings searchPanelSettings = SearchPanelSettingsUtil
                                .createSettings(getGrid(), getSelectedColumnNodes(), getSelectedFilterNodes(),
                                        evaluateSortColumn(CurrentUser.get().isExternal()), evaluateAscendingOrder(CurrentUser.get().isExternal()));
                        GridSearchPanelSettings gridSearchPanelSettings = searchPanelSettings.getGridSearchPanelSettings();
                        IGridSettingsDialog gridSettingsDialog =
                                new NewGridSettingsDialog(gridSearchPanelSettings, panelSettingsService, allowSaveForExternal);
                        gridSettingsDialog.getApproveButton().setOnClickCommand(new ICommand() {
                            @Override
                            public void execute() {
                                // Validation runs before saving. If it throws, nothing is saved or
                                // applied.
                                panelSettingsService.validateSearchPanelSettings(searchPanelSettings);
                                panelSettingsService.saveSearchPanelSettings(searchPanelSettings);
                                applyGridSearchPanelSettings(gridSearchPanelSettings, false);
                            }
                        });
                        // The internal default button saves the user's own settings, stores the
                        // grid part as the internal default (flag false), and then applies it to
                        // the grid.
                        gridSettingsDialog.getSaveDefaultButtonForInternal().setOnClickCommand(new ICommand() {
                            @Override
                            public void execute() {
                                panelSettingsService.validateSearchPanelSettings(searchPanelSettings);
                                panelSettingsService.saveSearchPanelSettings(searchPanelSettings);
                                // copy/save current settings as default settings manually.
                                panelSettingsService.saveDefaultGridSearchPanelSettings(searchPanelSettings.getGridSearchPanelSettings(), false);
                                applyGridSearchPanelSettings(gridSearchPanelSettings, false);
                            }
                        });
                        // The external default button only validates and stores the grid part as
                        // the external default (flag true). It neither saves the user's own
                        // settings nor changes the grid.
                        gridSettingsDialog.getSaveDefaultButtonForExternal().setOnClickCommand(new ICommand() {
                            @Override
                            public void execute() {
                                panelSettingsService.validateSearchPanelSettings(searchPanelSettings);
                                // save/change default settings as default for external users manually.
                                panelSettingsService.saveDefaultGridSearchPanelSettings(searchPanelSettings.getGridSearchPanelSettings(), true);
                            }
                        });
                        // The dialog is shown through the main frame, cast to the modal dialog
                        // type the frame accepts.
                        mainFrameHolder.getMainFrame().showModalDialog((IMModalDialog) gridSettingsDialog);
                    }
                }, true));
            }
            setTableLayoutMenu(menu);
        }
    }

    @Required
    public void setPanelSettingsService(ISearchPanelSettingsService panelSettingsService) {
        this.panelSettingsService = panelSettingsService;
    }

    public ISearchPanelSettingsService getPanelSettingsService() {
        return this.panelSettingsService;
    }

    protected void initSearchPanelConfiguration() {
        // Stored settings are applied only when a search configuration UID exists. The current
        // user's external flag decides which sort fields receive the stored sort.
        if (getSearchConfigurationUID() != null) {
            applySearchPanelSettings(panelSettingsService.loadSearchPanelSettings(), CurrentUser.get().isExternal());
        }
    }

    @Override
    public void onReorderColumns(List<IHeaderItem> newlyOrderedHeaderItems) {
        // When reordering is disabled, the whole call does nothing: no node change, no save, and
        // no handler notification.
        if (!getGrid().isEnabledColumnsReordering()) {
            return;
        }
        // Each header item is cast to HeaderItem and its column to IDSGridColumn, so the list
        // holds the visible columns in their new order.
        final List<IDSGridColumn> reorderedVisibleColumns = new ArrayList<IDSGridColumn>(newlyOrderedHeaderItems.size());
        for (IHeaderItem headerItem : newlyOrderedHeaderItems) {
            reorderedVisibleColumns.add((IDSGridColumn) ((HeaderItem)headerItem).getColumn());
        }
        // Node lists are rebuilt in the new column order from the existing selected nodes.
        // Clearing and refilling keeps the same selectedColumnNodes list instance that other code
        // holds.
        List<Node<IDSGridColumn>> reorderedNodes = GridUtility.<IDSGridColumn> getNodes(reorderedVisibleColumns.iterator(),
                selectedColumnNodes);
        selectedColumnNodes.clear();
        selectedColumnNodes.addAll(reorderedNodes);
        // The new order is persisted at once, before the optional grid handler is told about it.
        panelSettingsService.saveSearchPanelSettings(SearchPanelSettingsUtil.createSettings(
                getGrid(), getSelectedColumnNodes(), getSelectedFilterNodes(), evaluateSortColumn(CurrentUser.get().isExternal()),
                evaluateAscendingOrder(CurrentUser.get().isExternal())));
        // A grid handler is optional. When present, it receives the same header items in their new
        // order.
        if (getGridHandler() != null) {
            getGridHandler().onReorderColumns(newlyOrderedHeaderItems);
        }
    }

    @Override
    public void onHeaderItemClick(IMHeaderItem headerItem) {
        // The snapshot is built and saved before the base class handles the click.
        panelSettingsService.saveSearchPanelSettings(SearchPanelSettingsUtil.createSettings(getGrid(), getSelectedColumnNodes(),
                getSelectedFilterNodes(), evaluateSortColumn(CurrentUser.get().isExternal()),
                evaluateAscendingOrder(CurrentUser.get().isExternal())));
        super.onHeaderItemClick(headerItem);
    }

    @Override
    protected List<IMMenuItem> createFiltersMenuItem() {
        List<IMMenuItem> items = new ArrayList<IMMenuItem>();
        // Bookmark entries and bookmark dialogs appear only when a search configuration UID
        // exists. The filter settings item at the end is always added.
        if (getSearchConfigurationUID() != null) {
            // The last used bookmarks map a bookmark id to its display name. One menu item is made
            // per entry, in the map's iteration order.
            Map<Long, String> bookmarkNames = panelSettingsService.getLastUsedBookmarks();

            for (final Map.Entry<Long, String> layoutConfiguration : bookmarkNames.entrySet()) {
                ClickableMenuItem menuItem = new ClickableMenuItem(new TranslatableLabel(layoutConfiguration.getValue(), false), true);
                menuItem.setCommand(new ICommand() {
                    @Override
                    public void execute() {
                        // The bookmark is loaded by id. If nothing comes back, the filter and its
                        // menu are rebuilt and nothing is applied.
                        SearchPanelSettings settings = panelSettingsService.loadBookmark(layoutConfiguration.getKey());
                        if (settings == null) {
                            initFilter();
                            return;
                        }
                        // The loaded bookmark becomes the current settings. The filter box cache
                        // is reset, the settings are applied as internal (external false), and
                        // then the search and refresh run.
                        panelSettingsService.saveSearchPanelSettings(settings);
                        resetFiltersCache();
                        applySearchPanelSettings(settings, false);
                        onSearchData();
                        refresh();
                    }
                });
                items.add(menuItem);
            }
            items.add(new MenuItemSeparator());
            IMMenuItem menuItem = new ClickableMenuItem("command.dialog.new.bookmark.filter", new ICommand() {
                @Override
                public void execute() {
                    panelSettingsService.getMyBookmarks();

                    // The snapshot is captured when the dialog opens, so the bookmark stores the
                    // state from that moment.
                    final SearchPanelSettings settings = SearchPanelSettingsUtil.createSettings(getGrid(),
                            getSelectedColumnNodes(),
                            getSelectedFilterNodes(),
                            evaluateSortColumn(CurrentUser.get().isExternal()),
                            evaluateAscendingOrder(CurrentUser.get().isExternal()));

                    final FilterSettingNewBookmarkModalDialog modalDialog =
                            new FilterSettingNewBookmarkModalDialog(settings, "modalDialog.filter.newbookmark.title");
                    modalDialog.getApproveButton().setOnClickCommand(new ICommand() {
                        @Override
                        public void execute() {
                            if (settings != null) {
                                // The bookmark is saved under the caption and public flag entered
                                // in the dialog. initFilter then rebuilds the menu so the new
                                // bookmark appears.
                                panelSettingsService.saveBookmark(modalDialog.getBookmarkCaption(), settings, modalDialog.isPublicFilterSet());
                                initFilter();
                            }
                        }
                    });
                    // The approve button's title is replaced with the save label.
                    modalDialog.getApproveButton().setTitle("button.save");
                    mainFrameHolder.getMainFrame().showModalDialog(modalDialog);
                }
            }, true);
            items.add(menuItem);
            IMMenuItem manageMenuItem = new ClickableMenuItem("command.dialog.manage.bookmark.filter", new ICommand() {
                @Override
                public void execute() {
                    List<UserBookmarkSettings> userBookmarks = panelSettingsService.getMyBookmarks();
                    final FilterSettingManageBookmarksModalDialog manageDialog =
                            new FilterSettingManageBookmarksModalDialog(getSearchConfigurationUID());
                    manageDialog.setUserBookmarkSettings(userBookmarks);
                    manageDialog.init();
                    manageDialog.getApproveButton().setOnClickCommand(new ICommand() {
                        @Override
                        public void execute() {
                            // The filter is rebuilt only if something changed, that is, if at
                            // least one bookmark was deleted or one new public bookmark was added.
                            boolean needReinit = false;
                            for (Long delId : manageDialog.getDeletingBookmarks()) {
                                panelSettingsService.deleteBookmark(delId);
                                needReinit = true;
                            }

                            // Entries marked new are public bookmarks the user picked in the
                            // dialog, and they are added to the user's own bookmarks by id.
                            for (UserBookmarkSettings bookmarkSettings : manageDialog.getUserBookmarkSettings()) {
                                if (bookmarkSettings.isNew()) {
                                    panelSettingsService.addPublicToMyBookmarks(bookmarkSettings.getBookmarkId());
                                    needReinit = true;
                                }
                            }
                            if (needReinit) {
                                initFilter();
                            }
                        }
                    });
                    mainFrameHolder.getMainFrame().showModalDialog(manageDialog);
                }
            }, true);
            items.add(manageMenuItem);
            IMMenuItem loadMenuItem = new ClickableMenuItem("command.dialog.load.bookmark.filter", new ICommand() {
                @Override
                public void execute() {
                    List<UserBookmarkSettings> userBookmarks = panelSettingsService.getMyBookmarks();

                    final FilterSettingLoadBookmarkModalDialog loadDialog;
                    loadDialog = new FilterSettingLoadBookmarkModalDialog(userBookmarks, "modalDialog.filter.load.bookmark.title");

                    loadDialog.getApproveButton().setTitle("button.apply");
                    loadDialog.getApproveButton().setOnClickCommand(new ICommand() {
                        @Override
                        public void execute() {
                            // Approving without a selection does nothing, and the dialog state is
                            // left as it is.
                            if (loadDialog.getSelectedFilterSet() == null) {
                                return;
                            }
                            // A bookmark chosen here follows the same load path as a last used
                            // bookmark item: on null the filter is rebuilt, and otherwise the
                            // bookmark is saved, the cache is reset, the settings are applied, and
                            // the search and refresh run.
                            SearchPanelSettings settings = panelSettingsService.loadBookmark(loadDialog.getSelectedFilterSet().getUserBookmarkId());
                            if (settings == null) {
                                initFilter();
                                return;
                            }
                            panelSettingsService.saveSearchPanelSettings(settings);
                            resetFiltersCache();
                            applySearchPanelSettings(settings, false);
                            onSearchData();
                            refresh();
                        }
                    });
                    mainFrameHolder.getMainFrame().showModalDialog(loadDialog);
                }
            }, true);
            items.add(loadMenuItem);
            items.add(new MenuItemSeparator());
        }

        IMMenuItem settingMenuItem = new ClickableMenuItem("command.dialog.settings.filter", new ICommand() {
            @Override
            public void execute() {
                // The snapshot and its filter part are taken when the dialog opens, and the button
                // commands below act on those objects.
                final SearchPanelSettings searchPanelSettings = SearchPanelSettingsUtil
                        .createSettings(getGrid(), getSelectedColumnNodes(), getSelectedFilterNodes(),
                                evaluateSortColumn(CurrentUser.get().isExternal()), evaluateAscendingOrder(CurrentUser.get().isExternal()));
                final FilterSearchPanelSettings filterSearchPanelSettings = searchPanelSettings.getFilterSearchPanelSettings();

                INewFilterSettingsDialog filterSettingsDialog =
                        new NewFilterSettingsDialog(filterSearchPanelSettings, panelSettingsService, allowSaveForExternal);
                filterSettingsDialog.getApproveButton().setOnClickCommand(new ICommand() {
                    @Override
                    public void execute() {
                        // Approve saves the whole snapshot and applies only its filter part, then
                        // runs the search and refresh.
                        panelSettingsService.saveSearchPanelSettings(searchPanelSettings);
                        applyFilterSearchPanelSettings(filterSearchPanelSettings);
                        onSearchData();
                        refresh();
                    }
                });
                filterSettingsDialog.getSaveDefaultButtonForInternal().setOnClickCommand(new ICommand() {

                    @Override
                    public void execute() {
                        // The internal default button applies and searches with the edited filters
                        // and stores them as the internal default. The user's own settings are not
                        // saved here.
                        applyFilterSearchPanelSettings(filterSearchPanelSettings);
                        onSearchData();
                        refresh();
                        // copy/save current settings as default settings manually.
                        panelSettingsService.saveDefaultFilterSearchPanelSettings(filterSearchPanelSettings, false);
                    }
                });
                filterSettingsDialog.getSaveDefaultButtonForExternal().setOnClickCommand(new ICommand() {
                    @Override
                    public void execute() {
                        // save/change default settings as default for external users manually.
                        panelSettingsService.saveDefaultFilterSearchPanelSettings(filterSearchPanelSettings, true);
                    }
                });
                mainFrameHolder.getMainFrame().showModalDialog((IMModalDialog) filterSettingsDialog);
            }
        }, true);
        items.add(settingMenuItem);
        return items;
    }

    /**
     * Passes the available columns, filters, sorting and grid context to a context initializable settings service.
     */
    public void initSearchPanelSettingsService() {
        // Only a service that implements the context interface gets the available filters and
        // columns, the sort column and direction for the current user type, the user id, the grid
        // identity, and the supported modes. Any other service gets nothing.
        if (panelSettingsService != null && panelSettingsService instanceof SearchPanelServiceContextInitializable) {
            List<IFilterItem> filters = new ArrayList<IFilterItem>();
            for (Node<IFilterItem> node : getAvailableFilterNodes()) {
                filters.add(node.getObject());
            }
            List<IGridColumn> columns = new ArrayList<IGridColumn>();
            for (Node<IDSGridColumn> node : getAvailableColumnNodes()) {
                // Each available column node's object is cast to IGridColumn for the service.
                columns.add((IGridColumn) node.getObject());
            }
            ((SearchPanelServiceContextInitializable)panelSettingsService).setAvailableColumns(columns);
            ((SearchPanelServiceContextInitializable)panelSettingsService).setAvailableFilters(filters);
            ((SearchPanelServiceContextInitializable)panelSettingsService).setAscendingSorting(evaluateAscendingOrder(CurrentUser.get()
                    .isExternal()));
            ((SearchPanelServiceContextInitializable)panelSettingsService).setSortColumnIdentifier(evaluateSortColumn(CurrentUser.get()
                    .isExternal()));

            ((SearchPanelServiceContextInitializable)panelSettingsService).setUserId(CurrentUser.get().getId());
            ((SearchPanelServiceContextInitializable)panelSettingsService).setGridIdentity(getSearchConfigurationUID());
            ((SearchPanelServiceContextInitializable)panelSettingsService).setGridModeSupported(isSupportGridMode());
            ((SearchPanelServiceContextInitializable)panelSettingsService).setTreeModeSupported(isSupportTreeMode());
        }
    }

    /**
     * moves dynamic visible columns of the stored settings to the available columns
     */
    private void initializeDynamicColumns() {
        // Stored visible columns flagged dynamic are appended to the list returned by
        // getAvailableColumns when contains finds no equal column there. This avoids duplicates
        // across repeated calls, and the change reaches the service only if that list is the
        // service's own.
        SearchPanelSettings settings = panelSettingsService.loadSearchPanelSettings();
        List<IGridColumn> dynamicColumns = settings.getGridSearchPanelSettings().getVisibleColumns();

        for (IGridColumn iGridColumn : dynamicColumns) {
            if (iGridColumn.isDynamic() && !panelSettingsService.getAvailableColumns().contains(iGridColumn)) {
                panelSettingsService.getAvailableColumns().add(iGridColumn);
            }
        }
    }

    private void initializeDynamicFilters() {
        // Does for filters what initializeDynamicColumns does for columns: stored selected filters
        // flagged dynamic are appended to getAvailableFilters when absent, with contains
        // preventing duplicates.
        SearchPanelSettings settings = panelSettingsService.loadSearchPanelSettings();
        List<IFilterItem> dynamicColumns = settings.getFilterSearchPanelSettings().getSelectedFilters();

        for (IFilterItem panelFilter : dynamicColumns) {
            if (panelFilter.isDynamic() && !panelSettingsService.getAvailableFilters().contains(panelFilter)) {
                panelSettingsService.getAvailableFilters().add(panelFilter);
            }
        }
    }

    /**
     * saves the current searchPanel settings when the column widths change
     */
    @Override
    public void onResizeColumnsWidth() {
        // A column resize only persists the snapshot. The grid is not refreshed here.
        panelSettingsService.saveSearchPanelSettings(SearchPanelSettingsUtil.createSettings(getGrid(), getSelectedColumnNodes(),
                getSelectedFilterNodes(), evaluateSortColumn(CurrentUser.get().isExternal()),
                evaluateAscendingOrder(CurrentUser.get().isExternal())));
    }

    @Override
    public void init() {
        // Order matters. The service needs its context before loading settings, and dynamic
        // columns and filters must be available before stored settings are matched against them in
        // initSearchPanelConfiguration. The base class init runs last.
        initSearchPanelSettingsService();
        initializeDynamicColumns();
        initializeDynamicFilters();
        initSearchPanelConfiguration();
        super.init();
    }

    public void applySearchPanelSettings(BaseSearchPanelSettings searchPanelSettings, boolean external) {
        // A full settings object applies its filter part first and then its grid part. A bare
        // filter or grid part applies only itself, and any other type is ignored.
        if (searchPanelSettings instanceof SearchPanelSettings) {
            applyFilterSearchPanelSettings(((SearchPanelSettings)searchPanelSettings).getFilterSearchPanelSettings());
            applyGridSearchPanelSettings(((SearchPanelSettings)searchPanelSettings).getGridSearchPanelSettings(), external);
        } else if ((Object)searchPanelSettings instanceof FilterSearchPanelSettings) {
            applyFilterSearchPanelSettings((FilterSearchPanelSettings)(Object)searchPanelSettings);
        } else if ((Object)searchPanelSettings instanceof GridSearchPanelSettings) {
            applyGridSearchPanelSettings((GridSearchPanelSettings)(Object)searchPanelSettings, external);
        }
    }

    /**
     * apply filter setting in UI
     */
    protected void applyFilterSearchPanelSettings(FilterSearchPanelSettings filterSettings) {
        // Selected filter nodes are rebuilt by matching the stored selected filters against the
        // available filter nodes. When a filter exists, its items are replaced with the stored
        // filters. Dynamic filters are merged afterwards.
        setSelectedFilterNodes(SearchPanelSettingsUtil.<IFilterItem> selectedFilterItemsFromSettings(filterSettings.getSelectedFilters(),
                getAvailableFilterNodes()));
        if (getFilter() != null) {
            this.getFilter().removeAllFilterItems();
            for (IFilterItem updateFilterItems : filterSettings.getSelectedFilters()) {
                this.getFilter().addFilterItem(updateFilterItems);
            }
        }
        initializeDynamicFilters();
    }

    /**
     * apply Columns setting in UI
     */
    protected void applyGridSearchPanelSettings(final GridSearchPanelSettings settings, boolean external) {
        // Selected column nodes are rebuilt from the stored visible columns matched against the
        // available column nodes.
        setSelectedColumnNodes(SearchPanelSettingsUtil.<IDSGridColumn> selectedColumnItemsFromSettings(settings.getVisibleColumns(),
                getAvailableColumnNodes()));

        // save sorting settings
        String sortColumnKey = settings.getSortingColumnKey();
        // External users have separate sort fields, so the same key and direction go either to the
        // external pair or to the regular pair.
        if (external) {
            setExternalSortColumn(sortColumnKey);
            setExternalAscendingOrder(settings.isAscendingSorting());
        } else {
            setSortColumn(sortColumnKey);
            setAscendingOrder(settings.isAscendingSorting());
        }

        // With no grid yet, only the engine's selection and sort fields are updated. The grid is
        // set up later from them.
        if (getGrid() == null) {
            return;
        }
        // Both the extra columns and the visible columns are set to the selected columns.
        getGrid().setExtraColumns(getGridColumns(selectedColumnNodes));
        getGrid().setVisibleColumns(getGridColumns(selectedColumnNodes));
        getGrid().setTreeMode(settings.isTreeModeEnabled());

        // The sort key is compared case-insensitively with the selected columns' identifiers. For
        // example, the key "name" matches the identifier "Name", and the first match sets the grid
        // order's column and direction. If no selected column matches, the existing order stays. A
        // null or blank key clears the order.
        if (!StringUtil.isNullOrBlank(sortColumnKey)) {
            for (Node<IDSGridColumn> node : selectedColumnNodes) {
                if (node.getObject().getColumnIdentifier().equalsIgnoreCase(sortColumnKey)) {
                    IMDSGridOrder order = getGrid().getOrder();
                    order.setGridColumn(node.getObject());
                    order.setAscendingOrder(settings.isAscendingSorting());
                    break;
                }
            }
        } else {
            getGrid().setOrder(null);
        }
        // After the refresh, dynamic columns from the stored settings are merged into the
        // available columns again.
        getGrid().refresh();
        initializeDynamicColumns();
    }

    /**
     * reset the filters in the filter box of the selected grid tab in order to force filters update (like in (re)init method) with
     * new search configuration
     */
    protected void resetFiltersCache() {
        // Without a main frame holder there is no tab to reset, so the method returns.
        if (getMainFrameHolder() == null) {
            return;
        }
        IMTab selectedTab = getMainFrameHolder().getMainFrame().getTabContainer().getSelectedTab();
        // Only a selected tab that is a grid tab has its filter box reset. Any other tab is left
        // alone.
        if (selectedTab instanceof GridTab) {
            ((GridTab)selectedTab).getGridPanel().getFilterBox().resetFilters();
        }
    }
}
