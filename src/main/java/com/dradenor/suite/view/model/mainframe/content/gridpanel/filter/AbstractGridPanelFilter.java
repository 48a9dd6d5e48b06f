package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.view.model.components.menu.IMMenu;
import com.dradenor.suite.view.model.components.menu.IMMenuItem;
import com.dradenor.suite.view.model.controls.button.base.IButton;
import com.dradenor.suite.view.model.controls.button.base.IMButton;

import java.util.List;

/**
 * The AbstractGridPanelFilter implements default IGridPanelFilter behaviour.
 *
 */
public abstract class AbstractGridPanelFilter implements IMGridPanelFilter {
	
	/**
	 * The menu that is filter.
	 */
	private IMMenu filterMenu;

	/**
	 * The filter items that are participate in search.
	 */
	private List<IFilterItem> filterItems;

	/**
	 * The search button.
	 */
	private IMButton searchButton;
	
	/**
	 * The reset button.
	 */
	private IMButton resetButton;
	
	/**
	 * Creates the menu.
	 *
	 * @return the menu
	 */
	protected abstract IMMenu createMenu();
	
	/**
	 * Creates the filter items.
	 *
	 * @return the list
	 */
	protected abstract List<IFilterItem> createFilterItems();
	
	/**
	 * Creates the search button.
	 *
	 * @return the search button
	 */
	protected abstract IMButton createSearchButton();
	
	/**
	 * Creates the reset button.
	 *
	 * @return the reset button
	 */
	protected abstract IMButton createResetButton();

	/** {@inheritDoc} */
	@Override
	public IMMenu getMenu() {
		// Each part is created lazily once and then cached. Later calls return the same instance,
		// so the add and remove methods below mutate that cached object.
		if (filterMenu == null) {
			filterMenu = createMenu();
		}
		return filterMenu;
	}

	/**
	 * Gets the filter items.
	 *
	 * @return the filter items
	 */
	@Override
	public List<IFilterItem> getFilterItems() {
		if (filterItems == null) {
			// The list returned by createFilterItems() must be mutable, since addFilterItem,
			// removeFilterItem and removeAllFilterItems change it in place.
			filterItems = createFilterItems();
		}
		return filterItems;
	}

	/** {@inheritDoc} */
	@Override
	public IMButton getSelectButton() {
		if (searchButton == null) {
			searchButton = createSearchButton();
		}
		return searchButton;
	}

	/** {@inheritDoc} */
	@Override
	public IButton getResetButton() {
		if (resetButton == null) {
			resetButton = createResetButton();
		}
		return resetButton;
	}
	
	/** {@inheritDoc} */
	@Override
	public AbstractGridPanelFilter addMenuItem(IMMenuItem menuItem) {
		// The null check only runs with assertions enabled. Without them a null reaches the menu
		// as is.
		assert menuItem != null : "menuItem is null";
		getMenu().addMenuItem(menuItem);
		// Returns this so calls can be chained.
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public AbstractGridPanelFilter removeMenuItem(IMMenuItem menuItem) {
		assert menuItem != null : "menuItem is null";
		getMenu().removeMenuItem(menuItem);
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public AbstractGridPanelFilter removeAllMenuItems() {
		getMenu().removeAllMenuItem();
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public AbstractGridPanelFilter addFilterItem(IFilterItem filterItem) {
		assert filterItem != null : "filterItem is null";
		getFilterItems().add(filterItem);
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public AbstractGridPanelFilter removeFilterItem(IFilterItem filterItem) {
		assert filterItem != null : "filterItem is null";
		getFilterItems().remove(filterItem);
		return this;
	}

	/** {@inheritDoc} */
	@Override
	public AbstractGridPanelFilter removeAllFilterItems() {
		getFilterItems().clear();
		return this;
	}
}
