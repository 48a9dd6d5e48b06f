/*
 * Reconciles saved search-panel configuration (filter and column entities, or settings lists) with
 * the filter and column nodes a grid offers, matching each side by identifier or key. The
 * selection methods walk the saved items in order and return the matching view nodes or entities,
 * and several of them write values onto the objects they are handed. The write-back methods do the
 * reverse and stamp selection, conditions, widths and positions onto the entity sets. Two switch
 * methods translate between the datasource and view condition enums by constant name, and the
 * remaining methods format condition and property strings or wrap chosen nodes into settings
 * objects.
 */
package com.dradenor.suite.view.utils;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.kernel.domain.filteritem.SearchPanelItemKey;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGrid;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.filtersettings.FilterSettings;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.services.dto.ColumnItemDTO;
import com.dradenor.suite.view.services.dto.FilterItemDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Holds only static methods and no state; every effect beyond the return value is a change to the
 * arguments.
 */
public class SearchPanelConfigurationUtil {

	/**
	 * Separator that listOfPropteties strips from the end of a joined list.
	 */
	public static final String DELIMETER = ", ";

	/**
	 * Line break that listOfPropteties also cuts at.
	 */
	public static final String END_LINE = "\n";

	/**
	 * Result order follows availableEnity, not availableItem; each matched node is the caller's
	 * own instance with the saved width copied onto it. A saved column with no matching node is
	 * kept only when dynamic, and non-dynamic strays are dropped.
	 */
	public static List<Node<IDSGridColumn>> selectedColumnItemsFromSettings(
			Collection<IGridColumn> availableEnity, List<Node<IDSGridColumn>> availableItem) {
		List<Node<IDSGridColumn>> selectedItemsNode = new ArrayList<>();
		boolean needAddDynamic;
		for (IGridColumn columnItem : availableEnity) {
			needAddDynamic = true;
			for (Node<IDSGridColumn> node : availableItem) {
				if (columnItem.getColumnIdentifier().equals(node.getObject().getColumnIdentifier())) {
					node.getObject().setWidth(columnItem.getWidth());
					selectedItemsNode.add(node);
					needAddDynamic = false;
					break;
				}
			}
			if (needAddDynamic && columnItem.isDynamic()) {
				// The cast requires a dynamic IGridColumn to also be an IDSGridColumn, or a
				// ClassCastException is thrown.
				Node<IDSGridColumn> node = new Node<>((IDSGridColumn) columnItem);
				selectedItemsNode.add(node);
				// Appending to the caller's list lets later lookups find the new column; it runs
				// after the inner loop is done, so the iteration over availableItem is not
				// disturbed.
				availableItem.add(node);
			}
		}
		return selectedItemsNode;
	}

	/**
	 * Same matching as for columns, but copies the saved user input and condition onto the matched
	 * view item, and returns and extends the caller's nodes in the same way.
	 */
	public static List<Node<IFilterItem>> selectedFilterItemsFromSettings(
			Collection<IFilterItem> availableEnity, List<Node<IFilterItem>> availableItem) {
		List<Node<IFilterItem>> selectedItemsNode = new ArrayList<>();
		IFilterItem viewItem;
		boolean needAddDynamic;
		for (IFilterItem entityItem : availableEnity) {
			needAddDynamic = true;
			for (Node<IFilterItem> viewNodeItem : availableItem) {
				viewItem = viewNodeItem.getObject();
				if (entityItem != null && entityItem.getKey().equals(viewItem.getKey())) {
					viewItem.setUserInput(entityItem.getUserInput());
					// A missing saved condition leaves whatever condition the view item already
					// holds.
					if (entityItem.getSelectedCondition() != null) {
						viewItem.setSelectedCondition(entityItem.getSelectedCondition());
					}
					selectedItemsNode.add(viewNodeItem);
					needAddDynamic = false;
					break;
				}
			}
			if (needAddDynamic && entityItem.isDynamic()) {
				Node<IFilterItem> node = new Node<>(entityItem);
				selectedItemsNode.add(node);
				availableItem.add(node);
			}
		}
		return selectedItemsNode;
	}

	/**
	 * Each matched view item is first reset to no input and its default condition; only entities
	 * flagged selected then restore input and condition and are returned, wrapped in a new node
	 * around the same view item. Matched but unselected items stay reset, and entities without a
	 * view counterpart are skipped.
	 */
	public static List<Node<IFilterItem>> selectedFilterItems(Collection<FilterItem> availableEnity,
			List<Node<IFilterItem>> availableItem) {
		List<Node<IFilterItem>> selectedItemsNode = new ArrayList<>();
		IFilterItem viewItem;
		for (FilterItem entityItem : availableEnity) {
			for (Node<IFilterItem> viewNodeItem : availableItem) {
				viewItem = viewNodeItem.getObject();
				if (entityItem != null && entityItem.getIdentifier().equals(viewItem.getKey())) {
					// Resetting before the selected check keeps a deselected filter from carrying
					// stale input or condition.
					viewItem.setUserInput(null);
					viewItem.setSelectedCondition(viewItem.getDefaultCondition());
					if (entityItem.getSelected()) {
						viewItem.setUserInput(entityItem.getUserInput());
						if (entityItem.getCondition() != null) {
							viewItem.setSelectedCondition(converCondition(entityItem));
						}
						Node<IFilterItem> newNode = new Node<>();
						newNode.setObject(viewItem);
						selectedItemsNode.add(newNode);
					}
					break;
				}
			}
		}
		return selectedItemsNode;
	}

	/**
	 * Keeps selected entities that have a view counterpart, in availableEnity order, and changes
	 * nothing on either side.
	 */
	public static List<FilterItem> selectedFilterItemsFromAvailable(Collection<FilterItem> availableEnity,
			List<Node<IFilterItem>> availableItem) {
		List<FilterItem> selectedItems = new ArrayList<>();
		IFilterItem viewItem;
		for (FilterItem entityItem : availableEnity) {
			for (Node<IFilterItem> viewNodeItem : availableItem) {
				viewItem = viewNodeItem.getObject();
				if (entityItem != null && entityItem.getIdentifier().equals(viewItem.getKey())) {

					if (entityItem.getSelected()) {
						selectedItems.add(entityItem);
					}
					break;
				}
			}
		}
		return selectedItems;
	}

	/**
	 * Same filter as above, except the entity identifier is compared with the DTO caption rather
	 * than a key.
	 */
	public static List<FilterItem> selectFilterItemsFromAvailableOnGrid(Collection<FilterItem> filterItemsFromConfiguration,
			List<FilterItemDTO> availableItemFromGrid) {
		List<FilterItem> selectedItems = new ArrayList<>();
		FilterItemDTO viewItem;
		for (FilterItem entityItem : filterItemsFromConfiguration) {
			for (FilterItemDTO gridColumn : availableItemFromGrid) {
				viewItem = gridColumn;
				if (entityItem != null && entityItem.getIdentifier().equals(viewItem.getCaption())) {
					if (entityItem.getSelected()) {
						selectedItems.add(entityItem);
					}
					break;
				}
			}
		}
		return selectedItems;
	}

	/**
	 * Keeps visible column entities that still have a grid column with the same identifier, in
	 * availableEnity order.
	 */
	public static List<ColumnItem> selectedColumnItemsFromAvailable(Collection<ColumnItem> availableEnity,
			List<Node<IDSGridColumn>> availableItem) {
		List<ColumnItem> selectedItems = new ArrayList<>();
		IDSGridColumn viewItem;
		for (ColumnItem entityItem : availableEnity) {
			for (Node<IDSGridColumn> viewNodeItem : availableItem) {
				viewItem = viewNodeItem.getObject();
				if (entityItem != null && entityItem.getIdentifier().equals(viewItem.getColumnIdentifier())) {
					if (entityItem.getVisible()) {
						selectedItems.add(entityItem);
					}
					break;
				}
			}
		}
		return selectedItems;
	}

	/**
	 * Same as above, matching against DTO identifiers.
	 */
	public static List<ColumnItem> selectColumnItemsFromAvailableOnGrid(Collection<ColumnItem> columnItemsFromConfiguration,
			List<ColumnItemDTO> availableItemsFromGrid) {
		List<ColumnItem> selectedItems = new ArrayList<>();
		ColumnItemDTO viewItem;
		for (ColumnItem columnItem : columnItemsFromConfiguration) {
			for (ColumnItemDTO columnItemDTO : availableItemsFromGrid) {
				viewItem = columnItemDTO;
				if (columnItem != null && columnItem.getIdentifier().equals(viewItem.getIdentifier())) {
					if (columnItem.getVisible()) {
						selectedItems.add(columnItem);
					}
					break;
				}
			}
		}
		return selectedItems;
	}

	/**
	 * Selects the nodes whose items are default-visible, in availableItem order; both lists handed
	 * to FilterSettings share the same node instances.
	 */
	public static FilterSettings createResetFilterSetting(List<Node<IFilterItem>> availableItem) {
		List<Node<IFilterItem>> selectedFilterNodes = new ArrayList<>();

		IFilterItem viewItem;
		for (Node<IFilterItem> viewNodeItem : availableItem) {
			viewItem = viewNodeItem.getObject();
			if (viewItem.isDefaultVisibleFilter()) {
				selectedFilterNodes.add(viewNodeItem);
			}
		}

		FilterSettings filterSettings = new FilterSettings(availableItem, selectedFilterNodes);
		return filterSettings;
	}

	/**
	 * Selection comes from the item's default-visible flag, not from any current choice, and a
	 * null selected condition becomes Condition.DEFAULT through converCondition.
	 */
	public static FilterItem filterItemToEntity(Node<IFilterItem> viewNodeItem, SearchPanelItemKey itemKey) {
		FilterItem item = new FilterItem();
		item.setSearchPanelItemKey(itemKey);
		item.setCondition(converCondition(viewNodeItem.getObject()));
		item.setSelected(viewNodeItem.getObject().isDefaultVisibleFilter());
		item.setUserInput(viewNodeItem.getObject().getUserInput());
		return item;
	}

	/**
	 * Mutates the entities in place in three passes and returns them in a new set with positions
	 * renumbered. For entities A, B, C and selected nodes [C, A], C gets 0, A gets 1 and B gets 2
	 * with its input and condition cleared. A key repeated in selectedFilterItems repositions the
	 * same entity, so its later position wins and the counter still advances past the first.
	 */
	public static Set<FilterItem> filterSettingConvertItems(Set<FilterItem> entityItems,
			List<Node<IFilterItem>> selectedFilterItems) {
		Set<FilterItem> updatedSet = new HashSet<>();
		Node<IFilterItem> selectItem;
		for (FilterItem item : entityItems) {
			// Clearing first makes any entity absent from the selected nodes end up unselected.
			item.setSelected(false);
			for (Iterator iterator = selectedFilterItems.iterator(); iterator.hasNext();) {
				selectItem = (Node<IFilterItem>) iterator.next();
				if (item.getIdentifier().equals(selectItem.getObject().getKey())) {
					item.setSelected(true);
					// A null condition on the view side keeps the entity's stored condition, while
					// user input is always overwritten.
					if (selectItem.getObject().getSelectedCondition() != null) {
						item.setCondition(converCondition(selectItem.getObject()));
					}
					item.setUserInput(selectItem.getObject().getUserInput());
					break;
				}
			}
		}
		// One counter spans both passes, so unselected items are numbered right after the selected
		// ones.
		int position = 0;
		for (Node<IFilterItem> itemSelected : selectedFilterItems) {
			for (FilterItem item : entityItems) {
				if (item.getIdentifier().equals(itemSelected.getObject().getKey())) {
					item.setPosition(position++);
					updatedSet.add(item);
				}
			}
		}

		// Relies on the first pass's flags to find the leftovers, which also lose their input and
		// condition.
		for (FilterItem item : entityItems) {
			if (!item.getSelected()) {
				item.setPosition(position++);
				item.setUserInput(null);
				item.setCondition(null);
				updatedSet.add(item);
			}
		}

		return updatedSet;
	}

	/**
	 * Same three-pass scheme as for filters: visible columns take the node's width and positions
	 * in visibleColumnNodes order, and hidden ones follow. Hidden columns keep their stored width.
	 */
	public static Set<ColumnItem> convertColumnItemSet(Set<ColumnItem> columnItemSet,
			List<Node<IDSGridColumn>> visibleColumnNodes) {
		Set<ColumnItem> updateColumnItemSet = new HashSet<>();
		Node<IDSGridColumn> visibleNode;
		for (ColumnItem columnItem : columnItemSet) {
			columnItem.setVisible(false);
			for (Iterator iterator = visibleColumnNodes.iterator(); iterator.hasNext();) {
				visibleNode = (Node<IDSGridColumn>) iterator.next();
				if (columnItem.getIdentifier().equals(visibleNode.getObject().getColumnIdentifier())) {
					columnItem.setVisible(true);
					columnItem.setWidth(visibleNode.getObject().getWidth());
					break;
				}
			}
		}

		int position = 0;
		for (Node<IDSGridColumn> selectColumnNodeItem : visibleColumnNodes) {
			for (ColumnItem columnItem : columnItemSet) {
				if (columnItem.getIdentifier().equals(selectColumnNodeItem.getObject().getColumnIdentifier())) {
					columnItem.setPosition(position++);
					updateColumnItemSet.add(columnItem);
				}
			}
		}

		for (ColumnItem columnItem : columnItemSet) {
			if (!columnItem.getVisible()) {
				columnItem.setPosition(position++);
				updateColumnItemSet.add(columnItem);
			}
		}
		return updateColumnItemSet;
	}

	/**
	 * A null selected condition yields Condition.DEFAULT. Any view constant without a case here,
	 * such as DEFAULT, leaves c null, and null is returned.
	 */
	public static Condition converCondition(IFilterItem viewFilter) {
		Condition c = null;
		if(viewFilter.getSelectedCondition() == null) {
			return Condition.DEFAULT;
		}
		switch (viewFilter.getSelectedCondition()) {
			case EQUALS:
				c = Condition.EQUALS;
				break;
			case NOT_EQUALS:
				c = Condition.NOT_EQUALS;
				break;
			case BEGINS_WITH:
				c = Condition.BEGINS_WITH;
				break;
			case CONTAINS:
				c = Condition.CONTAINS;
				break;
			case ENDS_WITH:
				c = Condition.ENDS_WITH;
				break;
			case GREATER_THAN:
				c = Condition.GREATER_THAN;
				break;
			case LESS_THAN:
				c = Condition.LESS_THAN;
				break;
			case SOUNDS_LIKE:
				c = Condition.SOUNDS_LIKE;
				break;
			case IS_EMPTY:
				c = Condition.IS_EMPTY;
				break;
			case IS_NOT_EMPTY:
				c = Condition.IS_NOT_EMPTY;
				break;
			case BETWEEN:
				c = Condition.BETWEEN;
				break;
			case OR:
				c = Condition.OR;
				break;
			case IS_NULL:
				c = Condition.IS_NULL;
				break;
			case IS_NOT_NULL:
				c = Condition.IS_NOT_NULL;
				break;
			case TYPE_IS:
				c = Condition.TYPE_IS;
				break;
		}

		return c;
	}

	/**
	 * Mirror of the method above: a null entity condition gives the view DEFAULT, and a constant
	 * with no case, including the entity DEFAULT, returns null.
	 */
	public static com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition converCondition(
			FilterItem entityItem) {
		com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition c = null;
		if(entityItem.getCondition() == null){
			return com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.DEFAULT;
		}
		switch (entityItem.getCondition()) {
			case EQUALS:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.EQUALS;
				break;
			case NOT_EQUALS:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.NOT_EQUALS;
				break;
			case BEGINS_WITH:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.BEGINS_WITH;
				break;
			case CONTAINS:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.CONTAINS;
				break;
			case ENDS_WITH:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.ENDS_WITH;
				break;
			case GREATER_THAN:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.GREATER_THAN;
				break;
			case LESS_THAN:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.LESS_THAN;
				break;
			case SOUNDS_LIKE:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.SOUNDS_LIKE;
				break;
			case IS_EMPTY:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.IS_EMPTY;
				break;
			case IS_NOT_EMPTY:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.IS_NOT_EMPTY;
				break;
			case BETWEEN:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.BETWEEN;
				break;
			case OR:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.OR;
				break;
			case IS_NULL:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.IS_NULL;
				break;
			case IS_NOT_NULL:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.IS_NOT_NULL;
				break;
			case TYPE_IS:
				c = com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.TYPE_IS;
				break;
		}
		return c;
	}

	/**
	 * Drops everything from the last ", " and then from the last newline, then trims. For "a, b\n"
	 * the delimiter sits at 1, giving "a", and the newline at 4 is capped to length 1, leaving
	 * "a". A match at index 0 is ignored because of the > 0 tests, and a null value throws
	 * NullPointerException.
	 */
	public static String listOfPropteties(String value) {
		String result = value;
		if (value.lastIndexOf(DELIMETER) > 0) {
			result = result.substring(0, value.lastIndexOf(DELIMETER));
		}
		// The index is taken from the original value; a newline beyond the first cut leaves the
		// cut result as it is.
		if (value.lastIndexOf(END_LINE) > 0) {
			result = result.substring(0, Math.min(value.lastIndexOf(END_LINE), result.length()));
		}
		return result.trim();
	}

	/**
	 * Null gives an empty string; otherwise underscores become spaces and the text is lowercased,
	 * so a toString of IS_NOT_EMPTY reads "is not empty".
	 */
	public static String valueOfCondition(Condition condition) {
		String result = "";
		if (condition != null) {
			result = condition.toString();
		}
		result = result.replace('_', ' ').toLowerCase();
		return result;
	}

	/**
	 * Same formatting for the view-side condition enum.
	 */
	public static String valueOfCondition(com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition condition) {
		String result = "";
		if (condition != null) {
			result = condition.toString();
		}
		result = result.replace('_', ' ').toLowerCase();
		return result;
	}

	/**
	 * Unwraps node objects in list order; the settings refer to the same filter item instances.
	 */
	public static FilterSearchPanelSettings convertFilterToSettings(List<Node<IFilterItem>> filterItems) {
		FilterSearchPanelSettings settings = new FilterSearchPanelSettings();
		List<IFilterItem> list = new ArrayList<>();
		for (Node<IFilterItem> node : filterItems) {
			list.add(node.getObject());
		}
		settings.setSelectedFilters(list);
		return settings;
	}

	/**
	 * Unwraps column nodes in order into the visible-column list.
	 */
	public static GridSearchPanelSettings convertColumnToSettings(List<Node<IDSGridColumn>> columnItems) {
		GridSearchPanelSettings settings = new GridSearchPanelSettings();
		List<IGridColumn> list = new ArrayList<>();
		for (Node<IDSGridColumn> node : columnItems) {
			list.add(node.getObject());
		}
		settings.setVisibleColumns(list);
		return settings;
	}

	/**
	 * With a grid, sorting comes from its order (no order means ascending with no key) and tree
	 * mode comes from the grid, so sortColumn and ascendingSort are ignored. Without a grid, those
	 * arguments are used, with a null ascendingSort treated as true, and tree mode is left unset.
	 */
	public static SearchPanelSettings createSettings(IMDSGrid grid, List<Node<IDSGridColumn>> selectedColumnNodes,
			List<Node<IFilterItem>> selectedFilterNodes, String sortColumn, Boolean ascendingSort) {
		SearchPanelSettings settings = new SearchPanelSettings();
		FilterSearchPanelSettings fset = convertFilterToSettings(selectedFilterNodes);
		GridSearchPanelSettings set = convertColumnToSettings(selectedColumnNodes);
		if (grid != null) {
			set.setAscendingSorting(grid.getOrder() == null ? true : grid.getOrder().isAscendingOrder());
			set.setSortingColumnKey(grid.getOrder() == null || grid.getOrder().getGridColumn() == null ? null
					: grid.getOrder().getGridColumn().getColumnIdentifier());
			set.setTreeModeEnabled(grid.getTreeMode());
		} else {
			set.setSortingColumnKey(sortColumn);
			set.setAscendingSorting(ascendingSort == null ? true : ascendingSort);
		}
		settings.setFilterSearchPanelSettings(fset);
		settings.setGridSearchPanelSettings(set);
		return settings;
	}

	/**
	 * Returns the external or the internal default-visible flag depending on the caller's context;
	 * a null item throws instead of defaulting.
	 */
	public static boolean evaluateDefaultVisibleFilter(IFilterItem filterItem, boolean external) {
		if (filterItem == null) {
			throw new IllegalArgumentException("'filter' argument is null");
		}
		return external ? filterItem.isExternalDefaultVisibleFilter() : filterItem.isDefaultVisibleFilter();
	}

	/**
	 * Column counterpart of the filter check above, with the same null rule.
	 */
	public static boolean evaluateDefaultVisibleColumn(IDSGridColumn column, boolean external) {
		if (column == null) {
			throw new IllegalArgumentException("'column' argument is null");
		}
		return external ? column.isExternalDefaultVisibleColumn() : column.isDefaultVisibleColumn();
	}
}
