/*
 * Abstract assessment search engine that adds one indicator item to the table-layout menu and one
 * to the filters menu. Each item opens an indicator picker modal backed by the subclass's
 * getIndicatorSearchEngine. The picked indicator is passed to a processor that builds a grid
 * column or filter item through a factory chosen for that indicator. The new column or filter is
 * added only when no selected node has the same column identifier or filter key. After an
 * addition, the search panel settings are saved and the grid is refreshed. A new filter also
 * re-initialises the filter before the refresh.
 */
package com.dradenor.suite.modules.ris.frontend.gridpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IObjectProcessor;
import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.modules.ris.domain.indicator.Indicator;
import com.dradenor.suite.modules.ris.frontend.gridpanel.column.IndicatorColumnFactory;
import com.dradenor.suite.modules.ris.frontend.gridpanel.column.IndicatorColumnFactoryFinder;
import com.dradenor.suite.modules.ris.frontend.gridpanel.filter.IndicatorFilterItemFactory;
import com.dradenor.suite.modules.ris.frontend.gridpanel.filter.IndicatorFilterItemFactoryFinder;
import com.dradenor.suite.modules.ris.frontend.modalpanel.IndicatorSearchItemModalPanel;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.menu.ClickableMenuItem;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.search.IMSearchEngine;
import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.utils.SearchPanelSettingsUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public abstract class AssessmentSearchEngine extends SearchEngineImpl {

	private IndicatorColumnFactoryFinder columnFactoryFinder;
	private IndicatorFilterItemFactoryFinder filterItemFactoryFinder;

	@Override
	protected void initTableLayoutMenu() {
		super.initTableLayoutMenu();
		// The indicator item is appended after the inherited menu items, so it appears last.
		getTableLayoutMenu().addMenuItem(createIndicatorColumnMenuItem());
	}

	@Override
	protected List<IMMenuItem> createFiltersMenuItem() {
		final List<IMMenuItem> items = super.createFiltersMenuItem();
		items.add(createIndicatorFilterMenuItem());
		return items;
	}

	/**
	 * Called each time a modal is opened; it supplies the engine the picker searches.
	 */
	protected abstract IMSearchEngine getIndicatorSearchEngine();

	private IMMenuItem createIndicatorFilterMenuItem() {
		return createMenuItem("ris.indicator.filter.menu.item", "ris.indicator.filter.dialog", getIndicatorFilterProcessor());
	}

	private IMMenuItem createIndicatorColumnMenuItem() {
		return createMenuItem("ris.indicator.column.menu.item", "ris.indicator.column.dialog", getIndicatorColumnProcessor());
	}

	/**
	 * Both menu items share this builder; the command captures the title key and processor, so
	 * each click builds a new modal panel.
	 */
	private IMMenuItem createMenuItem(final String menuTitle, final String modalPanelTitle, final IObjectProcessor<Indicator> indicatorProcessor) {
		return new ClickableMenuItem(menuTitle, new ICommand() {
			@Override
			public void execute() {
				showModalPanel(modalPanelTitle, indicatorProcessor);
			}
		}, true);
	}

	private void showModalPanel(String title, IObjectProcessor<Indicator> processor) {
		// A fresh modal is built for every click and gets the main frame holder, the service
		// register and the processor before it is shown.
		final IndicatorSearchItemModalPanel modalPanel = new IndicatorSearchItemModalPanel(getIndicatorSearchEngine());
		modalPanel.setTitle(new TranslatableLabel(title));
		modalPanel.setMainFrameHolder(getMainFrameHolder());
		modalPanel.setnServiceRegister(getNServiceRegister());
		modalPanel.setIndicatorProcessor(processor);
		modalPanel.show(null);
	}

	private IObjectProcessor<Indicator> getIndicatorColumnProcessor() {
		return new IObjectProcessor<Indicator>() {
			@Override
			public void process(Indicator indicator) {
				addIndicatorColumn(indicator);
			}
		};
	}

	private IObjectProcessor<Indicator> getIndicatorFilterProcessor() {
		return new IObjectProcessor<Indicator>() {
			@Override
			public void process(Indicator indicator) {
				// A null indicator is ignored, so nothing is added or refreshed.
				if (indicator != null) {
					addIndicatorFilter(indicator);
				}
			}
		};
	}

	private void addIndicatorColumn(Indicator indicator) {
		// The factory is chosen per indicator, so indicators of different kinds can produce
		// different column types.
		final IndicatorColumnFactory factory = columnFactoryFinder.findFactory(indicator);
		final IDSGridColumn column = factory.createColumn(indicator);

		// Duplicates are skipped silently: picking the same indicator twice yields the same column
		// identifier the second time, so no add, save or refresh takes place.
		if (columnNotAddedYet(column)) {
			addColumn(column);
			// Settings are saved after the column is in the selected nodes, so the stored layout
			// includes it; refresh then reloads the grid.
			updateSearchPanelSettings();
			refresh();
		}
	}

	private void addIndicatorFilter(Indicator indicator) {
		final IndicatorFilterItemFactory factory = filterItemFactoryFinder.findFactory(indicator);
		final IFilterItem filterItem = factory.createFilterItem(indicator);

		if (filterItemNotAddedYet(filterItem)) {
			addFilterItem(filterItem);
			updateSearchPanelSettings();
			// initFilter runs after the item is among the selected filter nodes, so the new filter
			// becomes part of the filter; settings are saved first.
			initFilter();
			refresh();
		}
	}

	private void updateSearchPanelSettings() {
		// Snapshot of the current grid, selected columns and filters, sort column and sort
		// direction.
		final SearchPanelSettings settings = SearchPanelSettingsUtil.createSettings(getGrid(), getSelectedColumnNodes(), getSelectedFilterNodes(),
				getSortColumn(), getAscendingOrder());
		panelSettingsService.saveSearchPanelSettings(settings);
	}

	private void addColumn(IDSGridColumn column) {
		// One node instance goes into both the available and the selected lists.
		final Node<IDSGridColumn> columnNode = new Node<IDSGridColumn>(column);
		getAvailableColumnNodes().add(columnNode);
		getSelectedColumnNodes().add(columnNode);
		// Besides the nodes, the column is registered with the settings service and made visible
		// in the grid; these four collections are updated together.
		panelSettingsService.getAvailableColumns().add(column);
		getGrid().getVisibleColumns().add(column);
	}

	private void addFilterItem(IFilterItem filterItem) {
		final Node<IFilterItem> filterItemNode = new Node<IFilterItem>(filterItem);
		getAvailableFilterNodes().add(filterItemNode);
		getSelectedFilterNodes().add(filterItemNode);
		panelSettingsService.getAvailableFilters().add(filterItem);
	}

	/**
	 * Only selected nodes are scanned, so a column that is available but not selected counts as
	 * not added yet.
	 */
	private boolean columnNotAddedYet(IDSGridColumn column) {
		for (Node<IDSGridColumn> node : getSelectedColumnNodes()) {
			// Columns are matched by identifier through equals, not by instance; a column with a
			// null identifier throws NullPointerException here.
			if (column.getColumnIdentifier().equals(node.getObject().getColumnIdentifier())) {
				return false;
			}
		}
		return true;
	}

	private boolean filterItemNotAddedYet(IFilterItem filterItem) {
		for (Node<IFilterItem> node : getSelectedFilterNodes()) {
			// Filter items are matched by key through equals; a null key on the new item throws
			// NullPointerException.
			if (filterItem.getKey().equals(node.getObject().getKey())) {
				return false;
			}
		}
		return true;
	}

	@Required
	public void setColumnFactoryFinder(IndicatorColumnFactoryFinder columnFactoryFinder) {
		this.columnFactoryFinder = columnFactoryFinder;
	}

	@Required
	public void setFilterItemFactoryFinder(IndicatorFilterItemFactoryFinder filterItemFactoryFinder) {
		this.filterItemFactoryFinder = filterItemFactoryFinder;
	}
}
