/*
 * Loads and saves the current user's last search panel configuration for a grid through the
 * configuration service. `load` and `save` each run in a new transaction and hand their work to
 * the static `loadBody` and `saveBody`. `loadBody` uses the stored configuration only when it
 * yields visible columns; otherwise it builds a default one and persists it. `saveBody` first
 * prunes dynamic columns and filters that are no longer selected, then reloads the stored
 * configuration and rebuilds its items from the given settings. Accounts for which
 * `checkUserAccountForMemoryService` is true are never written to the store.
 */
package com.dradenor.suite.view.dao;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.kernel.domain.searchsettings.SearchSettingsMetadata;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.services.SearchPanelSettings;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanPropertyValueEqualsPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implements instance of <code>IStandardSettingsDAO</code>.<br />
 * 
 * Uses direct dependencies from service to database.<br />
 * 
 */
public class DBStandardSettingsDAO extends BaseSettingsDAO implements IStandardSettingsDAO {
	
    /**
     * Injected by qualifier and read only in `loadBody`, to build the fallback configuration.
     */
    @Autowired
    @Qualifier("defaultSettingsDAO")
    private IDefaultSettingsDAO defaultSettingsDAO;

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public SearchPanelSettings load(SettingsContext context) {
    	// The static body receives this instance, so it can reach the injected DAO and the
    	// inherited helpers while running under this method's transaction.
    	return DBStandardSettingsDAO.loadBody(this, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void save(SettingsContext context, SearchPanelSettings searchPanelSettings) {
    	DBStandardSettingsDAO.saveBody(this, context, searchPanelSettings);
    }
    
	/**
	 * Verifies if there is dynamic filters or columns.
	 * 
	 * @param context
	 *            settings context.
	 * @param searchPanelSettings
	 *            search panel settings.
	 */
	private boolean hasDynamicFiltersOrColumns(SettingsContext context,
			SearchPanelSettings searchPanelSettings) {

		// A single predicate accepts both item types, so it serves all four collections below; any
		// other object counts as not dynamic.
		Predicate predicate = new Predicate() {
			public boolean evaluate(Object object) {
				if (object instanceof IFilterItem) {
					return ((IFilterItem) object).isDynamic();
				} else if (object instanceof IGridColumn) {
					return ((IGridColumn) object).isDynamic();
				} else {
					return false;
				}
			}
		};

		// True as soon as one of the four collections holds a dynamic element;
		// `CollectionUtils.exists` returns false for a null collection.
		if (CollectionUtils.exists(context.getAvailableColumns(), predicate)
				|| CollectionUtils
						.exists(context.getAvailableFilters(), predicate)
				|| CollectionUtils.exists(searchPanelSettings
						.getFilterSearchPanelSettings().getSelectedFilters(),
						predicate)
				|| CollectionUtils.exists(searchPanelSettings
						.getGridSearchPanelSettings().getVisibleColumns(),
						predicate)) {
			return true;
		}
		return false;

	}

    /**
     * Update last configuration for added/removed dynamic columns/filters.
     * 
     * @param context
     * @param searchPanelSettings
     */
    private void updateSearchPanelConfigurationBaseWithDynamic(
            SettingsContext context, SearchPanelSettings searchPanelSettings) {

		// The dynamic items the user still has selected; dynamic items outside these sets are
		// removed further down.
		final List<IFilterItem> selectedFilters = searchPanelSettings
				.getFilterSearchPanelSettings().getSelectedFilters();
		final Collection<IFilterItem> dynamicFilters = this
				.getDynamicFilters(selectedFilters);

		final List<IGridColumn> selectedColumns = searchPanelSettings
				.getGridSearchPanelSettings().getVisibleColumns();
		final Collection<IGridColumn> dynamicColumns = this
				.getDynamicColumns(selectedColumns);

        // The stored configuration is not null-checked here and is dereferenced in both removal
        // loops.
        SearchPanelConfiguration configuration = getSearchPanelConfigurationService()
                .getSearchPanelConfigurationLoader()
                .loadLastSearchPanelConfiguraion(
                        CurrentUser.get(), context.getGridIdentity());

        SearchSettingsMetadata searchSettingsMetadata = this
                .getSearchSettingsMetadata(context);

		// Both `apply` calls run before the pruning below, using only the dynamic items that are
		// still selected.
		this.applyDynamicFilters(context, searchSettingsMetadata,
				configuration, dynamicFilters);

		this.applyDynamicColumns(context, searchSettingsMetadata,
				configuration, dynamicColumns);

        // columns
		final Collection<IGridColumn> removeList = CollectionUtils.select(
				context.getAvailableColumns(), new Predicate() {
					// Selects available columns that are dynamic and whose identifier matches no
					// selected dynamic column. For example, if the available dynamic columns are A
					// and B and only A is selected, the result is {B}.
					public boolean evaluate(Object object) {

						if (!((IGridColumn) object).isDynamic()) {
							return false;
						}

						if (CollectionUtils.exists(dynamicColumns,
								new Predicate() {
									public boolean evaluate(Object object1) {
										return ((IGridColumn) object)
												.getColumnIdentifier()
												.equals(((IGridColumn) object1)
														.getColumnIdentifier());
									}
								})) {
							return false;
						}
						return true;
					}
				});

		// Removes the unselected dynamic columns from the context, so they are no longer among the
		// available columns.
		context.getAvailableColumns().removeAll(removeList);

        for (IGridColumn column : removeList) {

            // Matches a stored `ColumnItem` by its `identifier` bean property against the grid
            // column identifier.
            ColumnItem foundItem = (ColumnItem) CollectionUtils.find(
                    configuration.getColumnItems(),
                    new BeanPropertyValueEqualsPredicate("identifier", column
                            .getColumnIdentifier()));
            if (foundItem != null) {
                configuration.getColumnItems().remove(foundItem);

                // clear sorted item if needed
                if (configuration.getSortedItem() != null
                        && foundItem.getIdentifier().equals(
                                configuration.getSortedItem().getIdentifier())) {
                    // Prevents the configuration from naming a removed column as its sort column.
                    configuration.setSortedItem(null);
                }

            }

        }

        // filters
		final Collection<IFilterItem> removeFilters = CollectionUtils.select(
				context.getAvailableFilters(), new Predicate() {
					// Same selection as for columns, but filters are compared by `getKey()`.
					public boolean evaluate(Object object) {

						if (!((IFilterItem) object).isDynamic()) {
							return false;
						}

						if (CollectionUtils.exists(dynamicFilters,
								new Predicate() {
									public boolean evaluate(Object object1) {
										return ((IFilterItem) object).getKey()
												.equals(((IFilterItem) object1)
														.getKey());
									}
								})) {
							return false;
						}
						return true;

					}
				});

		context.getAvailableFilters().removeAll(removeFilters);

        for (IFilterItem filter : removeFilters) {

            // The filter key is compared with the `identifier` property of the stored
            // `FilterItem`.
            FilterItem foundItem = (FilterItem) CollectionUtils.find(
                    configuration.getFilterItems(),
                    new BeanPropertyValueEqualsPredicate("identifier", filter
                            .getKey()));

            if (foundItem != null) {
                configuration.getFilterItems().remove(foundItem);
            }

        }

    }

    /**
     * Takes the DAO instance explicitly because it is static; a null context fails at once with a
     * NullPointerException.
     */
    static final SearchPanelSettings loadBody(DBStandardSettingsDAO _this, SettingsContext context) {
        Preconditions.checkNotNull(context);

        //  try to load
        SearchPanelConfiguration configuration = _this
                .getSearchPanelConfigurationService()
                .getSearchPanelConfigurationLoader()
                .loadLastSearchPanelConfiguraion(
                        CurrentUser.get(),
                        context.getGridIdentity());

        // A stored configuration is kept only if it has a column list and that list produces at
        // least one visible column.
        if (configuration != null) {

            // check if all columns are valid
            if (configuration.getColumnItems() == null) {
                configuration = null;
            } else {

                GridSearchPanelSettings gridSearchPanelSettings = _this
                        .createGridSearchPanelSettings(context, configuration);

                // Building the grid settings against the context can leave no visible columns, for
                // example when none of the stored columns is still available; the defaults are
                // then used instead.
                if (gridSearchPanelSettings.getVisibleColumns().isEmpty()) {
                    configuration = null;
                }

            }

        }

        // Reached when nothing was stored or the stored configuration was rejected. Defaults are
        // built without base settings, and external defaults are allowed only for external users.
        if (configuration == null) {
            // not found or empty
            configuration = _this.defaultSettingsDAO.createConfigurationBasedOnSettings(context,
                    null, CurrentUser.get().isExternal());
            configuration.setLastUserConfiguration(true);
            configuration.setAccount(CurrentUser.get());
            configuration.setUpdateDate(new Date());

            // Memory-service accounts get freshly built defaults on every load, without persisting
            // them; this matches the early return in `saveBody`.
            if (_this.checkUserAccountForMemoryService() == false) {
                // save default configuration
                _this.getSearchPanelConfigurationService()
                        .saveSearchPanelConfiguration(configuration,
                                CurrentUser.get(), context.getGridIdentity());
            }

        }

        // Converts whichever configuration survived, stored or default, into the returned
        // settings.
        return _this.convertFullConfigurationToSettings(context, configuration);
    }
    
    /**
     * Checks the context with `checkNotNull`; `searchPanelSettings` is dereferenced without a
     * check.
     */
    static final void saveBody(DBStandardSettingsDAO _this, SettingsContext context, SearchPanelSettings searchPanelSettings) {
        Preconditions.checkNotNull(context);

        // Nothing is written for memory-service accounts, so their changes are not kept between
        // loads.
        if (_this.checkUserAccountForMemoryService()) {
            // memory - do not save memory user settings
            return;
        }

        final List<IFilterItem> selectedFilters = searchPanelSettings
                .getFilterSearchPanelSettings().getSelectedFilters();

        final List<IGridColumn> selectedColumns = searchPanelSettings
                .getGridSearchPanelSettings().getVisibleColumns();

        ColumnItem sortedColumn = null;

        // Pruning runs only when some dynamic item appears in the context or in the settings;
        // otherwise the stored configuration is rebuilt directly.
        if (_this.hasDynamicFiltersOrColumns(context, searchPanelSettings)) {
			// update configuration base (remove configurations for removed
			// columns)
            _this.updateSearchPanelConfigurationBaseWithDynamic(context, searchPanelSettings);
        }

        // load configuration
        SearchPanelConfiguration configuration = _this
                .getSearchPanelConfigurationService()
                .getSearchPanelConfigurationLoader()
                .loadLastSearchPanelConfiguraion(
                        CurrentUser.get(),
                        context.getGridIdentity());
        // The assert is checked only when assertions are enabled; otherwise a null configuration
        // fails at the next dereference.
        assert configuration != null;

        SearchSettingsMetadata searchSettingsMetadata = _this
                .getSearchSettingsMetadata(context);

		// update configuration
		configuration.getFilterItems().clear();
		// Filter and column items are cleared first, so the stored lists mirror the current
		// selection instead of growing with each save.
		_this.applyFilters(searchSettingsMetadata, configuration,
				selectedFilters);

		configuration.getColumnItems().clear();
		// The returned item for the sorting column key becomes the configuration's sorted item
		// below.
		sortedColumn = _this.applyColumns(searchSettingsMetadata, configuration,
				selectedColumns, searchPanelSettings
						.getGridSearchPanelSettings().getSortingColumnKey());

		// set configuration properties
		configuration.setLastUserConfiguration(true);
		configuration.setAscendingOrder(searchPanelSettings
                .getGridSearchPanelSettings().isAscendingSorting());
		// Tree mode is stored as true only if the context supports it and the user enabled it;
		// unsupported contexts always store false.
		configuration.setTreeMode(context.isTreeModeSupported()
                && searchPanelSettings.getGridSearchPanelSettings()
                .isTreeModeEnabled());
		configuration.setSortedItem(sortedColumn);
		// Each save stamps the current time as the update date.
		configuration.setUpdateDate(new Date());

        // save modified configuration
        _this.getSearchPanelConfigurationService()
                .saveSearchPanelConfiguration(configuration, CurrentUser.get(),
                        context.getGridIdentity());

    }
}
