/*
 * Adapts a wrapped business module search engine for a 360 view grid. The constructor accepts only
 * an engine whose settings service is a SearchPanelSettingsServiceImpl. init copies the wrapped
 * engine's cell representers before the superclass initialises. Column and tree-mode queries are
 * forwarded to the wrapped engine, while sorting stays with this engine. When this engine has a
 * 360 settings service, it is filled from both engines.
 */
package com.dradenor.suite.frontend.model.search.impl;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.DSGrid;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.services.SearchPanelSettingsServiceImpl;
import com.dradenor.suite.view.services.View360SearchPanelSettingsServiceImpl;
import com.dradenor.suite.view.utils.SearchPanelSettingsUtil;

import java.util.Collections;
import java.util.List;

/**
 * Search engine decorating a business module search engine: columns, cell representers, tree mode support
 * and the default panel settings are taken from it.
 */
public class View360SearchEngineImpl extends SearchEngineImpl {

  /**
   * Message key applied only to DSGrid grids in initGrid; other grid types are left unchanged.
   */
  private static final String DEFAULT_EMPTY_COLUMNS_360V_LABEL = "grid.emptyMessage.emptyColumns360v";

  /**
   * Unwraps a settings tree node into the filter item it holds, for building the filter list
   * passed to the 360 settings service.
   */
  private static final Function<Node<IFilterItem>, IFilterItem> FILTER_NODES_TO_FILTERS_FUNCTION = new Function<Node<IFilterItem>, IFilterItem>() {

    @Override
    public IFilterItem apply(Node<IFilterItem> input) {
      return input.getObject();
    }
  };

  /**
   * Unwraps a column node; the result is typed as IGridColumn so it fits both setAvailableColumns
   * and, through a raw cast, getColumns.
   */
  private static final Function<Node<IDSGridColumn>, IGridColumn> COLUMN_NODES_TO_COLUMNS_FUNCTION = new Function<Node<IDSGridColumn>, IGridColumn>() {

    @Override
    public IGridColumn apply(Node<IDSGridColumn> input) {
      return input.getObject();
    }
  };

  /**
   * Must hold a SearchPanelSettingsServiceImpl, which the constructor checks.
   * initSearchPanelSettingsService later casts to that type without checking again.
   */
  private final SearchEngineImpl businessModuleSearchEngine;

  @Override
  public void init() {
    // Runs before super.init so the copied representers are already in place while the superclass
    // initialises.
    initCellRepresenters();
    super.init();
  }

  @Override
  protected void initGrid() {
    // Runs after the superclass setup so the 360 label is applied on top of the grid it built.
    super.initGrid();
    if (getGrid() instanceof DSGrid) {
      ((DSGrid) getGrid()).setEmptyColumnsLabel(DEFAULT_EMPTY_COLUMNS_360V_LABEL);
    }
  }

  /**
   *
   * @param businessModuleSearchEngine search engine implementation, which is configured.
   */
  public View360SearchEngineImpl(final SearchEngineImpl businessModuleSearchEngine) {
    Preconditions.checkNotNull(businessModuleSearchEngine);
    // Fails with IllegalArgumentException unless the wrapped engine's settings service is a
    // SearchPanelSettingsServiceImpl; the instanceof test also rejects null.
    Preconditions.checkArgument(businessModuleSearchEngine.panelSettingsService != null &&
        businessModuleSearchEngine.panelSettingsService instanceof SearchPanelSettingsServiceImpl);
    this.businessModuleSearchEngine = businessModuleSearchEngine;
  }

  @Override
  public String getSortColumn() {
    // Delegates to the superclass, so the sort column comes from this engine and not from the
    // wrapped one.
    return super.getSortColumn();
  }

  @Override
  public Boolean getAscendingOrder() {
    // Like getSortColumn, taken from this engine rather than the wrapped one.
    return super.getAscendingOrder();
  }

  @Override
  public boolean isSupportTreeMode() {
    return businessModuleSearchEngine.isSupportTreeMode();
  }

  @Override
  protected List<IMDSGridColumn> getColumns() {
    // Lists.transform gives a lazy view over the wrapped engine's column nodes, mapped to their
    // objects. The raw List cast returns that view as List<IMDSGridColumn>.
    return (List) Lists.transform(businessModuleSearchEngine.getAvailableColumnNodes(), COLUMN_NODES_TO_COLUMNS_FUNCTION);
  }

  /**
   * Configures a {@link com.dradenor.suite.view.services.View360SearchPanelSettingsServiceImpl} with the settings
   * of the business module search engine; any other settings service is initialised by the superclass.
   */
  @Override
  public void initSearchPanelSettingsService() {
    // The instanceof test already excludes null; any other service type falls through to the
    // superclass setup.
    if (panelSettingsService != null && panelSettingsService instanceof View360SearchPanelSettingsServiceImpl) {
      // Copied into a new list, so the filter list the settings service receives is not a live
      // view of the filter nodes.
      final List<IFilterItem> iFilterItems = Lists.newArrayList(Collections2.transform(getAvailableFilterNodes(),
          FILTER_NODES_TO_FILTERS_FUNCTION));
      final View360SearchPanelSettingsServiceImpl settingsService =
          (View360SearchPanelSettingsServiceImpl) panelSettingsService;
      settingsService.setBusinessModuleSettingsService(
          (SearchPanelSettingsServiceImpl) businessModuleSearchEngine.panelSettingsService);
      settingsService.setAvailableColumns(Lists.newArrayList(Collections2.transform(getAvailableColumnNodes(),
          COLUMN_NODES_TO_COLUMNS_FUNCTION)));
      settingsService.setAvailableFilters(iFilterItems);
      // Sort order and column are evaluated for the current user's external flag.
      settingsService.setAscendingSorting(evaluateAscendingOrder(CurrentUser.get().isExternal()));
      settingsService.setSortColumnIdentifier(evaluateSortColumn(CurrentUser.get().isExternal()));
      settingsService.setUserId(CurrentUser.get().getId());
      settingsService.setGridIdentity(getSearchConfigurationUID());
      settingsService.setGridModeSupported(isSupportGridMode());
      settingsService.setTreeModeSupported(isSupportTreeMode());

      // A supplier is set only when the wrapped engine has selected columns. It builds settings
      // from those columns, an empty filter list, null as the first argument, and the wrapped
      // engine's own sort column and order.
      if (!businessModuleSearchEngine.getSelectedColumnNodes().isEmpty()) {
        final Supplier<SearchPanelSettings> settingsSupplier = new NotThreadSafeLazyCacheableGetter<>(new Supplier<SearchPanelSettings>() {
          @Override
          public SearchPanelSettings get() {
            return SearchPanelSettingsUtil.createSettings(
                null,
                businessModuleSearchEngine.getSelectedColumnNodes(),
                Collections.<Node<IFilterItem>>emptyList(),
                businessModuleSearchEngine.evaluateSortColumn(CurrentUser.get().isExternal()),
                businessModuleSearchEngine.evaluateAscendingOrder(CurrentUser.get().isExternal()));
          }
        });
        settingsService.setBusinessModuleSettingsSupplier(settingsSupplier);
      }
    } else {
      super.initSearchPanelSettingsService();
    }
  }

  private void initCellRepresenters() {
    // Adds the wrapped engine's representers to this engine's collection alongside any already
    // present.
    getRepresenters().addAll(businessModuleSearchEngine.getRepresenters());
  }
}
