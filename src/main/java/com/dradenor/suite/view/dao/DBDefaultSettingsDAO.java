/*
 * Builds, loads and saves the default search panel configuration of a grid, converting between
 * view settings (selected filters, visible columns, sorting, tree mode) and the stored
 * SearchPanelConfiguration entity. Loading tries the stored system default for the grid and the
 * internal or external flavor first, and falls back to core defaults computed from the context's
 * available columns and filters. Saving either resets and re-applies the items of an existing
 * default and updates it, or builds a new one through createConfigurationBasedOnSettings and
 * persists it. For external defaults the saved result is then copied into the matching
 * configurations of external users.
 */
package com.dradenor.suite.view.dao;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.dradenor.suite.common.exception.infrastructure.InfrastructureException;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration;
import com.dradenor.suite.kernel.domain.SearchPanelConfiguration.DefaultSystem;
import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.kernel.domain.searchsettings.ColumnItemMetadata;
import com.dradenor.suite.kernel.domain.searchsettings.FilterItemMetadata;
import com.dradenor.suite.kernel.domain.searchsettings.SearchSettingsMetadata;
import com.dradenor.suite.kernel.services.impl.SearchPanelConfigurationPersisterImpl;
import com.dradenor.suite.kernel.services.impl.SearchPanelConfigurationUpdatorImpl;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.BaseSearchPanelSettings;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.utils.SearchPanelSettingsUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.beanutils.BeanPropertyValueEqualsPredicate;
import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * DB DAO layer for default settings.
 */
public class DBDefaultSettingsDAO extends BaseSettingsDAO implements IDefaultSettingsDAO {

	/** {@inheritDoc} */
	@Override
	@Transactional
	public SearchPanelConfiguration createConfigurationBasedOnSettings(final SettingsContext context, final BaseSearchPanelSettings settings, boolean external) {
		// With null settings both branches below run: the casts of null yield null filter and grid
		// settings, the apply methods return false, and the defaults are used for both filters and
		// columns.
		final SearchPanelConfiguration configuration = new SearchPanelConfiguration();

		// set grid identity name
		final SearchSettingsMetadata searchSettingsMetadata = searchSettingsMetadataProvider.getSearchSettingsMetadata(context);
		configuration.setGridName(searchSettingsMetadata.getGridIdentity());

		// A grid-only settings object skips this branch, so the built configuration then has no
		// filter items.
		if(settings == null ||
		   settings instanceof SearchPanelSettings ||
		   settings instanceof FilterSearchPanelSettings) {

			final FilterSearchPanelSettings filterSettings = settings instanceof SearchPanelSettings ? ((SearchPanelSettings)settings).getFilterSearchPanelSettings() : (FilterSearchPanelSettings)settings;

			// apply filter search panel items
			if(!applyFilterSettingsToConfiguration(context, configuration, filterSettings)) {
				// applyFilterSettingsToConfiguration returns false only for null settings, because
				// unknown filters are skipped rather than failing, so this fallback runs only when
				// no filter settings were given.
				applyFilterSettingsToConfiguration(context, configuration, loadDefaultFilterSearchPanelSettings(context, external));
			}
		}

		if(settings == null ||
		   settings instanceof SearchPanelSettings ||
		   settings instanceof GridSearchPanelSettings) {

			final GridSearchPanelSettings gridSettings = settings instanceof SearchPanelSettings ? ((SearchPanelSettings)settings).getGridSearchPanelSettings() : (GridSearchPanelSettings)settings;

			// apply grid search panel items
			// apply default grid settings if attempt to apply current grid settings failed
			if(!applyGridSettingsToConfiguration(context, configuration, gridSettings)) {
				// Columns and the sort item left by the failed attempt are removed before the
				// fallback adds its columns.
				configuration.setColumnItems(null);
				configuration.setSortedItem(null);
				applyGridSettingsToConfiguration(context, configuration, loadDefaultGridSettings(context, external));
			}

			// The visible-column check is skipped only for a non-null FilterSearchPanelSettings;
			// null, combined and grid settings must end with at least one visible column, or an
			// InfrastructureException is thrown when areThereNoVisibleColumns reports none.
			if(!(settings instanceof FilterSearchPanelSettings && settings != null)) {
				if(areThereNoVisibleColumns(configuration)) {
					throw new InfrastructureException();
				}
			}
		}

		return configuration;
	}

	/** {@inheritDoc} */
	@Override
	@Transactional(readOnly = true)
	public GridSearchPanelSettings loadDefaultGridSettings(final SettingsContext context, boolean external) {
		// Grid loads and saves pass true as the second argument, while the filter loads and saves
		// pass false.
		SearchPanelConfiguration configuration = getSearchPanelConfigurationService().getSearchPanelConfigurationLoader().loadSystemDefault(context.getGridIdentity(), true, external);
		Optional<GridSearchPanelSettings> returnGridSettings = Optional.absent();

		// if the default configuration exists
		if(configuration != null) {
			GridSearchPanelSettings settings = createGridSearchPanelSettings(context, configuration);

			// no visible columns
			if(settings.getVisibleColumns().isEmpty()) {
				logger.warn("Stored default settings are incorrect because have no visible columns");
			} else {
				// correct stored configuration
				returnGridSettings = Optional.of(settings);
			}
		}

		// Optional.or calls the supplier only when the value is absent, so core defaults are
		// computed only when no default is stored or the stored one has no visible columns.
		return returnGridSettings.or(new Supplier<GridSearchPanelSettings>() {

			@Override
			public GridSearchPanelSettings get() {
				return getCoreDefaultGridSearchPanelSettings(context, external);
			}
		});
	}

	/**
	 * Only available columns that are IDSGridColumn and pass evaluateDefaultVisibleColumn for the
	 * internal or external flavor become visible, in the context's column order.
	 */
	final GridSearchPanelSettings getCoreDefaultGridSearchPanelSettings(final SettingsContext context, boolean external) {
		GridSearchPanelSettings settings = new GridSearchPanelSettings();
		List<IGridColumn> colList = new ArrayList<>();

		// add default visible columns
		for (IGridColumn gc : context.getAvailableColumns()) {
			if (gc instanceof IDSGridColumn
					&& SearchPanelSettingsUtil.evaluateDefaultVisibleColumn((IDSGridColumn) gc, external)) {
				colList.add(gc);
			}
		}

		// Sorting is ascending unless the context explicitly says otherwise.
		settings.setAscendingSorting(context.getAscendingSorting() == null ? true : context.getAscendingSorting().booleanValue());
		settings.setSortingColumnKey(context.getSortColumnIdentifier());
		// Tree mode needs support, plus a null or true context value: supported with null gives
		// true, supported with false gives false, and unsupported always gives false.
		settings.setTreeModeEnabled(context.isTreeModeSupported() && (context.getTreeMode() == null || context.getTreeMode()));
		settings.setVisibleColumns(colList);
		return settings;
	}

	/** {@inheritDoc} */
	@Override
	public void loadDefaultGridSettings(final SettingsContext context, GridSearchPanelSettings gridSearchPanelSettings, boolean external) {
		// The caller's object is filled field by field instead of being replaced.
		GridSearchPanelSettings loadedInstanceOfGridSearchPanelSettings = loadDefaultGridSettings(context, external);
		gridSearchPanelSettings.setSortingColumnKey(loadedInstanceOfGridSearchPanelSettings.getSortingColumnKey());
		gridSearchPanelSettings.setAscendingSorting(loadedInstanceOfGridSearchPanelSettings.isAscendingSorting());
		gridSearchPanelSettings.setVisibleColumns(loadedInstanceOfGridSearchPanelSettings.getVisibleColumns());
		gridSearchPanelSettings.setTreeModeEnabled(loadedInstanceOfGridSearchPanelSettings.isTreeModeEnabled());
	}

	/** {@inheritDoc} */
	@Override
	@Transactional(readOnly = true)
	public FilterSearchPanelSettings loadDefaultFilterSettings(final SettingsContext context, boolean external) {
		// Unlike the grid counterpart, a stored filter default is returned without checking
		// whether it selects any filters.
		SearchPanelConfiguration configuration = getSearchPanelConfigurationService().getSearchPanelConfigurationLoader().loadSystemDefault(context.getGridIdentity(), false, external);

		// if the default configuration was not found then return settings based on default filters
		if(configuration == null)
			return getCoreDefaultFilterSearchPanelSettings(context, external);

		return createFilterSearchPanelSettings(context, configuration);
	}

	private FilterSearchPanelSettings getCoreDefaultFilterSearchPanelSettings(SettingsContext context, boolean external) {
		FilterSearchPanelSettings settings = new FilterSearchPanelSettings();
		List<IFilterItem> filList = new ArrayList<>();

		for (IFilterItem fi : context.getAvailableFilters()) {
			if (SearchPanelSettingsUtil.evaluateDefaultVisibleFilter(fi, external)) {
				// The context's own filter items are changed and added to the list; each gets its
				// default condition as the selected one.
				fi.setSelectedCondition(fi.getDefaultCondition());
				filList.add(fi);
			}
		}

		settings.setSelectedFilters(filList);
		return settings;
	}

	/** {@inheritDoc} */
	@Override
	public void loadDefaultFilterSettings(final SettingsContext context, FilterSearchPanelSettings filterSearchPanelSettings, boolean external) {
		// Only the selected filters are carried over into the caller's object.
		FilterSearchPanelSettings loadedInstanceOfFilterSearchPanelSettings = loadDefaultFilterSearchPanelSettings(context, external);
		filterSearchPanelSettings.setSelectedFilters(loadedInstanceOfFilterSearchPanelSettings.getSelectedFilters());
	}

	/** {@inheritDoc} */
	@Override
	@Transactional
	public void saveDefaultGridSettings(final SettingsContext context, final GridSearchPanelSettings searchPanelSettings, boolean external) {
		// An existing default has all its columns hidden first; the following calls then mark only
		// the columns now chosen as visible. Without the reset, columns the user removed would
		// stay visible.
		SearchPanelConfiguration configuration = getSearchPanelConfigurationService().getSearchPanelConfigurationLoader().loadSystemDefault(context.getGridIdentity(), true, external);

		// default panel is already set
		if(configuration != null) {
			final SearchSettingsMetadata settingsMetadata = getSearchSettingsMetadata(context);

			// remove old settings
			resetColumnSettings(configuration.getColumnItems());

			// update dynamic columns
			applyDynamicColumns(context, settingsMetadata, configuration, getDynamicColumns(searchPanelSettings.getVisibleColumns()));

			// apply columns
			ColumnItem sortedItem = applyColumns(settingsMetadata, configuration, searchPanelSettings.getVisibleColumns(), searchPanelSettings.getSortingColumnKey());

			configuration.setAscendingOrder(searchPanelSettings.isAscendingSorting());
			// Tree mode is stored as enabled only when the context supports it.
			configuration.setTreeMode(context.isTreeModeSupported() && searchPanelSettings.isTreeModeEnabled());
			configuration.setSortedItem(sortedItem);
			configuration.setUpdateDate(new Date());

			final SearchPanelConfigurationUpdatorImpl updator = (SearchPanelConfigurationUpdatorImpl) getServiceRegister().getService(SearchPanelConfiguration.class, Updator.class);
			updator.update(configuration);
		} else { // new default configuration
			// The settings here are grid-only, so the filter branch of
			// createConfigurationBasedOnSettings is skipped and only columns, sorting and tree
			// mode are filled.
			configuration = createConfigurationBasedOnSettings(context, searchPanelSettings, external);
			configuration.setLastUserConfiguration(false);
			configuration.setDefaultConfiguration(external ? DefaultSystem.EXTERNAL : DefaultSystem.INTERNAL);
			configuration.setUpdateDate(new Date());
			// Grid defaults are created with this flag true, while filter defaults use false.
			configuration.setDefaultColumnSet(true);

			final SearchPanelConfigurationPersisterImpl persister = (SearchPanelConfigurationPersisterImpl) getServiceRegister().getService(SearchPanelConfiguration.class, Persister.class);
			persister.persist(configuration);
		}

		// update also external users if is default set to external set
		if(external) {
			// Passing false propagates sorting, tree mode and visible columns rather than filters.
			updateSearchPanelConfigurationForAllExternalUsers(context, configuration, false);
		}
	}

	/** {@inheritDoc} */
	@Override
	@Transactional
	public void saveDefaultFilterSettings(final SettingsContext context, final FilterSearchPanelSettings searchPanelSettings, boolean external) {
		SearchPanelConfiguration configuration = getSearchPanelConfigurationService().getSearchPanelConfigurationLoader().loadSystemDefault(context.getGridIdentity(), false, external);

		// default panel is already set
		if(configuration != null) {
			// As with columns, every stored filter is reset to unselected before the chosen ones
			// are applied again.
			final SearchSettingsMetadata settingsMetadata = getSearchSettingsMetadata(context);

			// remove old settings
			resetFilterSettings(configuration.getFilterItems());

			// update dynamic filters
			applyDynamicFilters(context, settingsMetadata, configuration, getDynamicFilters(searchPanelSettings.getSelectedFilters()));

			// apply filters
			applyFilters(settingsMetadata, configuration, searchPanelSettings.getSelectedFilters());

			final SearchPanelConfigurationUpdatorImpl updator = (SearchPanelConfigurationUpdatorImpl) getServiceRegister().getService(SearchPanelConfiguration.class, Updator.class);
			updator.update(configuration);
		} else { // new default configuration
			// The settings are filter-only, so createConfigurationBasedOnSettings skips its grid
			// branch and the visible-column check.
			configuration = createConfigurationBasedOnSettings(context, searchPanelSettings, external);
			configuration.setLastUserConfiguration(false);
			configuration.setDefaultConfiguration(external ? DefaultSystem.EXTERNAL : DefaultSystem.INTERNAL);
			configuration.setUpdateDate(new Date());
			configuration.setDefaultColumnSet(false);

			final SearchPanelConfigurationPersisterImpl persister = (SearchPanelConfigurationPersisterImpl) getServiceRegister().getService(SearchPanelConfiguration.class, Persister.class);
			persister.persist(configuration);
		}

		// update also external users if is default set to external set
		if(external) {
			// Passing true propagates only the selected filters to external users.
			updateSearchPanelConfigurationForAllExternalUsers(context, configuration, true);
		}
	}

	@Transactional
	private void updateSearchPanelConfigurationForAllExternalUsers(final SettingsContext context, final SearchPanelConfiguration configuration, final boolean filter) {
		if(configuration == null) {
			return;
		}

		final DAO<SearchPanelConfiguration> dao = DAOImpl.createDAO(SearchPanelConfiguration.class);
		// Flushing writes the update or persist just made before the criteria query below is run
		// against the database.
		dao.flush();

		// create detached criteria
		final DetachedCriteria criteria = dao.getDetachedCriteria();

		// Matches configurations of the same grid that are not system defaults and are not the
		// default itself, owned by users whose class value is E.
		criteria.add(Restrictions.not(Restrictions.idEq(configuration.getId())));
		criteria.add(Restrictions.eq("defaultConfiguration", DefaultSystem.NONE));
		criteria.add(Restrictions.eq("gridName", context.getGridIdentity()));

		criteria.createCriteria("user").add(Restrictions.eq("class", "E"));

		// for each configuration
		for(SearchPanelConfiguration searchPanelConfiguration : (List<SearchPanelConfiguration>) dao.findByCriteria(criteria)) {

			// update filter search panel settings
			if(filter) {
				// Each user's filters are replaced by copies of the default's selected filters, so
				// the user configurations get their own item instances.
				searchPanelConfiguration.getFilterItems().clear();

				// add items
				for(FilterItem filterItem : configuration.getFilterItems()) {
					if(filterItem.getSelected()) {
						searchPanelConfiguration.addFilterItem(filterItem.copy());
					}
				}

			} else { // otherwise update grid search panel pane
				searchPanelConfiguration.setAscendingOrder(configuration.getAscendingOrder());
				searchPanelConfiguration.setTreeMode(configuration.getTreeMode());
				// The sort item is cleared and set again only when a copied visible column has the
				// default's sort identifier; if the default's sort column is hidden, the user ends
				// with no sort item.
				searchPanelConfiguration.setSortedItem(null);
				searchPanelConfiguration.getColumnItems().clear();

				// add items
				for(ColumnItem columnItem : configuration.getColumnItems()) {
					if(columnItem.getVisible()) {
						final ColumnItem copyColumnItem = columnItem.copy();
						searchPanelConfiguration.addGridItem(copyColumnItem);

						if(configuration.getSortedItem() != null && configuration.getSortedItem().getIdentifier().equals(copyColumnItem.getIdentifier())) {
							searchPanelConfiguration.setSortedItem(copyColumnItem);
						}
					}
				}
			}

			// update
			getServiceRegister().getService(SearchPanelConfiguration.class, Updator.class).update(searchPanelConfiguration);
		}
	}

	/**
	 * Position -1 together with unselected marks a filter as unused until applyFilters selects it
	 * again.
	 */
	private void resetFilterSettings(Collection<FilterItem> filterItems) {
		for (FilterItem filterItem : filterItems) {
			filterItem.setCondition(null);
			filterItem.setPosition(-1);
			filterItem.setSelected(false);
			filterItem.setUserInput(null);

		}
	}

	/**
	 * Hidden columns get position -1 and no width until applyColumns makes them visible again.
	 */
	private void resetColumnSettings(Collection<ColumnItem> columnItems) {
		for (ColumnItem columnItem : columnItems) {
			columnItem.setPosition(-1);
			columnItem.setVisible(false);
			columnItem.setWidth(null);
		}
	}

	/**
	 * Returns true for any non-null settings, even an empty list, because filters with no
	 * available item or no metadata are skipped. Positions count only accepted filters: selected
	 * A, unknown X and B give A position 0 and B position 1.
	 */
	private boolean applyFilterSettingsToConfiguration(SettingsContext context, SearchPanelConfiguration configuration, FilterSearchPanelSettings filterSettings) {
		final SearchSettingsMetadata settingsMetadata = getSearchSettingsMetadata(context);

		if(filterSettings == null) {
			return false;
		}

		int pos = 0;
		for(IFilterItem selectedItem : filterSettings.getSelectedFilters()) {
			final IFilterItem filterItem = (IFilterItem) CollectionUtils.find(context.getAvailableFilters(), new BeanPropertyValueEqualsPredicate("key", selectedItem.getKey()));
			final FilterItemMetadata filterItemMetadata = settingsMetadata.getFilterItemMetadata(selectedItem.getKey());

			// no filter item
			if(filterItem == null || filterItemMetadata == null) {
				continue;
			}

			// convert view filter item to item
			final FilterItem item = SearchPanelSettingsConverter.convertFromViewItem(selectedItem);
			// The stored identifier and dynamic data come from the metadata, not from the view
			// item.
			item.setIdentifier(filterItemMetadata.getIdentifier());
			item.setDynamicData(filterItemMetadata.getDynamicData());
			item.setDynamicItem(filterItemMetadata.isDynamicItem());
			item.setSelected(true); // only selected filter items can be sent as settings
			item.setPosition(pos++);

			configuration.addFilterItem(item);
		}

		return true;
	}

	/**
	 * Unlike the filter variant, one unknown column aborts with false and leaves the columns
	 * already added, which is why the caller clears columns and the sort item before the fallback.
	 * An empty column list also returns false, and tree mode is set only when all columns are
	 * accepted.
	 */
	private boolean applyGridSettingsToConfiguration(SettingsContext context, SearchPanelConfiguration configuration, GridSearchPanelSettings gridSettings) {
		if(gridSettings == null) {
			return false;
		}

		boolean canBeApplied = false;

		final SearchSettingsMetadata settingsMetadata = getSearchSettingsMetadata(context);
		int pos = 0;
		for(IGridColumn dto : gridSettings.getVisibleColumns()) {
			final IGridColumn gridColumn = (IGridColumn) CollectionUtils.find(context.getAvailableColumns(), new BeanPropertyValueEqualsPredicate("columnIdentifier", dto.getColumnIdentifier()));
			final ColumnItemMetadata columnItemMetadata = settingsMetadata.getColumnItemMetadata(dto.getColumnIdentifier());

			// no column item
			if(gridColumn == null || columnItemMetadata == null) {
				return false;
			}

			// convert view column dto to item
			final ColumnItem item = SearchPanelSettingsConverter.convertFromViewItem(dto);
			item.setIdentifier(columnItemMetadata.getIdentifier());
			item.setDynamicData(columnItemMetadata.getDynamicData());
			item.setDynamicItem(columnItemMetadata.isDynamicItem());
			item.setVisible(true);
			item.setPosition(pos++);

			configuration.addGridItem(item);

			// The metadata identifier, not the view column identifier, is compared with the
			// sorting key; ascending order is taken from the settings only when such a column is
			// found.
			if(item.getIdentifier().equals(gridSettings.getSortingColumnKey())) {
				configuration.setSortedItem(item);
				configuration.setAscendingOrder(gridSettings.isAscendingSorting());
			}

			canBeApplied = true;
		}

		// Tree mode can only be enabled when the context supports it.
		configuration.setTreeMode(context.isTreeModeSupported() && gridSettings.isTreeModeEnabled());

		return canBeApplied;
	}
}
