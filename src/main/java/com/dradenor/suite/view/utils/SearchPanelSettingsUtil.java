/*
 * Matches saved search-panel configuration against the column and filter nodes a view offers, and
 * builds settings objects from the nodes the user ended up with. The "FromSettings" methods walk
 * the saved items in order, find the view node with the same identifier or key, and copy saved
 * width, input or condition onto that node's shared object. Saved dynamic items with no match are
 * wrapped and also appended to the caller's available list, so that list must be mutable. Other
 * methods keep only the configured items that the view or grid knows and that are selected or
 * visible, map between the two Condition enums, format text for display, and wrap dynamic
 * factories.
 */
package com.dradenor.suite.view.utils;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.view.model.components.common.settings.Node;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IDSGridColumn;
import com.dradenor.suite.view.model.components.grid.datasource.IMDSGrid;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.filtersettings.FilterSettings;
import com.dradenor.suite.view.services.DynamicItem;
import com.dradenor.suite.view.services.FilterSearchPanelSettings;
import com.dradenor.suite.view.services.GridSearchPanelSettings;
import com.dradenor.suite.view.services.IDynamicColumnFactory;
import com.dradenor.suite.view.services.IDynamicFilterFactory;
import com.dradenor.suite.view.services.SafeDynamicColumnFactoryDecorator;
import com.dradenor.suite.view.services.SafeDynamicFilterFactoryDecorator;
import com.dradenor.suite.view.services.SearchPanelSettings;
import com.dradenor.suite.view.services.dto.ColumnItemDTO;
import com.dradenor.suite.view.services.dto.FilterItemDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPanelSettingsUtil {

	/**
	 * Separator that listOfPropteties cuts at.
	 */
	public static final String DELIMETER = ", ";

	public static final String END_LINE = "\n";
	
	/**
	 * Result order follows the saved collection, not availableItem. A saved column with no
	 * matching view node is kept only when it is dynamic. Such a column becomes a new node that is
	 * also appended to availableItem, so a later duplicate identifier in the saved collection
	 * matches that node instead of creating a second one.
	 */
	public static List<Node<IDSGridColumn>> selectedColumnItemsFromSettings(Collection<IGridColumn> availableEnity, List<Node<IDSGridColumn>> availableItem) {
		List<Node<IDSGridColumn>> selectedItemsNodes = new ArrayList<>();
		for (IGridColumn columnItem : availableEnity) {
			boolean needAddDynamic = true;
			for (Node<IDSGridColumn> node : availableItem) {		
			
				// equals is called on the saved column's identifier, so that identifier must not
				// be null.
				if (columnItem.getColumnIdentifier().equals(node.getObject().getColumnIdentifier())) {					
					// The width is written onto the view column object itself, so every holder of
					// this node sees the saved width.
					node.getObject().setWidth(columnItem.getWidth());
					selectedItemsNodes.add(node);	
					needAddDynamic=false;
					break;
				}			
			}
        	// A dynamic column whose runtime class does not implement IDSGridColumn cannot be
        	// wrapped in a node and is dropped.
        	if (needAddDynamic && columnItem.isDynamic() && IDSGridColumn.class.isAssignableFrom(columnItem.getClass())){
        		Node<IDSGridColumn> node = new Node<IDSGridColumn>((IDSGridColumn) columnItem);
        		selectedItemsNodes.add(node);
        		// Appending is done after the inner loop has ended, so the list is not changed
        		// while it is being iterated.
        		availableItem.add(node);
        	}			
		}
		return selectedItemsNodes;
	}
	
	/**
	 * Same matching as for columns, but by filter key. The saved input and condition are copied
	 * onto the matched view filter object.
	 */
	public static List<Node<IFilterItem>> selectedFilterItemsFromSettings(Collection<IFilterItem> availableEnity, List<Node<IFilterItem>> availableItem) {
		List<Node<IFilterItem>> selectedItemsNode = new ArrayList<>();
		for (IFilterItem entityItem : availableEnity) {
			boolean needAddDynamic = true;
			for (Node<IFilterItem> viewNodeItem : availableItem) {
				IFilterItem viewItem = viewNodeItem.getObject();
				if (entityItem != null && entityItem.getKey().equals(viewItem.getKey())) {	
					// User input is copied even when it is null, which clears any earlier input on
					// the view filter.
					viewItem.setUserInput(entityItem.getUserInput());
					// A null saved condition leaves the view filter's current condition unchanged.
					if(entityItem.getSelectedCondition()!=null)
					   viewItem.setSelectedCondition(entityItem.getSelectedCondition());

					selectedItemsNode.add(viewNodeItem);
					needAddDynamic = false;
					break;
				}
			}
			// An unmatched dynamic filter is kept as the saved object itself, without being copied
			// into a view filter.
			if (needAddDynamic && entityItem.isDynamic()) {
				Node<IFilterItem> node = new Node<IFilterItem>(entityItem);
				selectedItemsNode.add(node);
				availableItem.add(node);
			}
		}
		return selectedItemsNode;
	}
	
	
	/**
	 * Every configured item that matches a view key first has its view filter reset. Only selected
	 * items then get their saved values and are returned. Unmatched configuration entries are
	 * skipped, and no dynamic items are added here.
	 */
	public static List<Node<IFilterItem>> selectedFilterItems(Collection<FilterItem> availableEnity, List<Node<IFilterItem>> availableItem){
		List<Node<IFilterItem>> selectedItemsNode = new ArrayList<>();
		for(FilterItem entityItem : availableEnity){
			for(Node<IFilterItem> viewNodeItem :  availableItem){
				IFilterItem viewItem = viewNodeItem.getObject();
				if(entityItem != null && entityItem.getIdentifier().equals(viewItem.getKey())){
					// The reset comes before the selected check, so a filter that is no longer
					// selected loses any input or condition left from an earlier apply.
					viewItem.setUserInput(null);
					viewItem.setSelectedCondition(viewItem.getDefaultCondition());
					if(entityItem.getSelected()){
						viewItem.setUserInput(entityItem.getUserInput());

						// This overload takes a FilterItem and returns the view-side Condition.
						if(entityItem.getCondition()!=null)
						   viewItem.setSelectedCondition(converCondition(entityItem));
						
						// The returned node is new, but it wraps the same view filter object as
						// the node in availableItem.
						Node<IFilterItem> newNode = new Node<IFilterItem>();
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
	 * Keeps a configured filter only if some view node has its identifier as key and it is
	 * selected. Example: configuration A (selected), B (not selected), C (selected) against view
	 * keys A and B gives just A, since C has no view node.
	 */
	public static List<FilterItem> selectedFilterItemsFromAvailable(Collection<FilterItem> availableEnity, List<Node<IFilterItem>> availableItem){
		List<FilterItem> selectedItems = new ArrayList<>();
		for(FilterItem entityItem : availableEnity){
			for(Node<IFilterItem> viewNodeItem :  availableItem){
				IFilterItem viewItem = viewNodeItem.getObject();			
				if(entityItem != null && entityItem.getIdentifier().equals(viewItem.getKey())){
					if(entityItem.getSelected())
					   selectedItems.add(entityItem);
					break;
				}
			}
		}
		return selectedItems;
	}
	
	/**
	 * Same selection rule, but the configured identifier is compared with the DTO's caption.
	 */
	public static List<FilterItem> selectFilterItemsFromAvailableOnGrid(Collection<FilterItem> filterItemsFromConfiguration, List<FilterItemDTO> availableItemFromGrid){
		List<FilterItem> selectedItems = new ArrayList<>();
		for(FilterItem entityItem : filterItemsFromConfiguration){
			for(FilterItemDTO viewItem : availableItemFromGrid){
				if(entityItem != null && entityItem.getIdentifier().equals(viewItem.getCaption())){
					if(entityItem.getSelected())
					   selectedItems.add(entityItem);
					break;
				}
			}
		}
		return selectedItems;
	}
	
	/**
	 * Same as for filters, with the visible flag deciding which matched columns are kept.
	 */
	public static List<ColumnItem> selectedColumnItemsFromAvailable(Collection<ColumnItem> availableEnity, List<Node<IDSGridColumn>> availableItem){
		List<ColumnItem> selectedItems = new ArrayList<>();
		for(ColumnItem entityItem : availableEnity){
			for(Node<IDSGridColumn> viewNodeItem :  availableItem){
				IDSGridColumn viewItem = viewNodeItem.getObject();			
				if(entityItem != null && entityItem.getIdentifier().equals(viewItem.getColumnIdentifier())){
					if(entityItem.getVisible())
					   selectedItems.add(entityItem);
					break;
				}
			}
		}
		return selectedItems;
	}
	
	/**
	 * Here the configured identifier is compared with the DTO's identifier.
	 */
	public static List<ColumnItem> selectColumnItemsFromAvailableOnGrid(Collection<ColumnItem> columnItemsFromConfiguration, List<ColumnItemDTO> availableItemsFromGrid){
		List<ColumnItem> selectedItems = new ArrayList<>();
		for(ColumnItem entityItem : columnItemsFromConfiguration){
			for(ColumnItemDTO viewItem : availableItemsFromGrid){
				if(entityItem != null && entityItem.getIdentifier().equals(viewItem.getIdentifier())){
					if(entityItem.getVisible())
					   selectedItems.add(entityItem);
					break;
				}
			}
		}
		return selectedItems;
	}
	
	/**
	 * All available filters stay available. The selected list keeps the ones whose non-external
	 * default-visible flag is set, in their original order.
	 */
	public static FilterSettings createResetFilterSetting(List<Node<IFilterItem>> availableItem) {
		List<Node<IFilterItem>>	selectedFilterNodes = new ArrayList<>();
		for (Node<IFilterItem> viewNodeItem : availableItem) {
			if(viewNodeItem.getObject().isDefaultVisibleFilter())
			selectedFilterNodes.add(viewNodeItem);
		}	
		FilterSettings filterSettings = new FilterSettings(availableItem, selectedFilterNodes);
		return filterSettings;
	}
	
	/**
	 * Maps the view-side condition to the datasource Condition of the same name. A null condition
	 * maps to DEFAULT. A non-null constant with no case, such as the view enum's DEFAULT, falls
	 * through and returns null.
	 */
	public static Condition converCondition(IFilterItem viewFilter){
		Condition c = null;
		if(viewFilter.getSelectedCondition() == null)
			return Condition.DEFAULT;
		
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
		default:
			break;
		}
		return c;
	}
	
	/**
	 * Reverse of the mapping above, with the same rule for null and for constants that have no
	 * case.
	 */
	public static  com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition converCondition(FilterItem entityItem){
		com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition c = null;
		if(entityItem.getCondition() == null)
			return com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition.DEFAULT;
		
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
		default:
			break;
		}
		return c;
	}

	/**
	 * Cuts at the last ", " anywhere in the value, not only at a trailing one. For example, "a, b,
	 * " has its last ", " at index 4, giving "a, b", while "a, b" gives "a". A delimiter at index
	 * 0 is not cut.
	 */
	public static String listOfPropteties(String value) {
		String result = value;
		if (value.lastIndexOf(DELIMETER) > 0) {
			result = result.substring(0, value.lastIndexOf(DELIMETER));
		}
		// Uses the index from the untrimmed value. If "\n" comes after the last ", ", the first
		// cut has already shortened the string, so the end is capped at its length.
		if (value.lastIndexOf(END_LINE) > 0) {
			result = result.substring(0, Math.min(value.lastIndexOf(END_LINE), result.length()));
		}
		return result.trim();
	}

	/**
	 * A null condition gives an empty string. With the default enum toString, IS_NOT_EMPTY becomes
	 * "is not empty".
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
	 * Same formatting for the view-side Condition enum.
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
	 * Unwraps the nodes in order. Only the selected filters list is set on the new settings.
	 */
	public static FilterSearchPanelSettings convertFilterToSettings(List<Node<IFilterItem>> filterItems){
		FilterSearchPanelSettings settings = new FilterSearchPanelSettings();
		List<IFilterItem> list = new ArrayList<IFilterItem>();
		for(Node<IFilterItem> node : filterItems){
			list.add(node.getObject());
		}
		settings.setSelectedFilters(list);
		return settings;
	}
	
	/**
	 * Unwraps the column nodes in order as the visible columns.
	 */
	public static GridSearchPanelSettings convertColumnToSettings(List<Node<IDSGridColumn>> columnItems){
		GridSearchPanelSettings settings = new GridSearchPanelSettings();
		List<IGridColumn> list = new ArrayList<IGridColumn>();
		for(Node<IDSGridColumn> node : columnItems){
			list.add(node.getObject());
		}
		settings.setVisibleColumns(list);
		return settings;
	}
	
	/**
	 * When a grid is given, its order decides the sorting and sortColumn and ascendingSort are
	 * ignored. A grid with no order gives ascending sorting and no sort key. Without a grid the
	 * two arguments are used, and a null ascendingSort counts as ascending.
	 */
	public static SearchPanelSettings createSettings(IMDSGrid grid, List<Node<IDSGridColumn>> selectedColumnNodes, List<Node<IFilterItem>> selectedFilterNodes,
			final String sortColumn, final Boolean ascendingSort) {
		SearchPanelSettings settings = new SearchPanelSettings();
		FilterSearchPanelSettings fset = SearchPanelSettingsUtil
				.convertFilterToSettings(selectedFilterNodes);
		GridSearchPanelSettings set = SearchPanelSettingsUtil
				.convertColumnToSettings(selectedColumnNodes);

		if (grid != null) {
			set.setAscendingSorting(grid.getOrder() == null ? true : grid
					.getOrder().isAscendingOrder());
			set.setSortingColumnKey(grid.getOrder() != null
					&& grid.getOrder().getGridColumn() != null ? grid
					.getOrder().getGridColumn().getColumnIdentifier() : null);
			
			// Tree mode is set only from a grid. Without a grid it keeps whatever
			// GridSearchPanelSettings starts with.
			set.setTreeModeEnabled(grid.getTreeMode());
		} else {
			set.setSortingColumnKey(sortColumn);
			set.setAscendingSorting(ascendingSort == null ? true
					: ascendingSort.booleanValue());
		}

		settings.setFilterSearchPanelSettings(fset);
		settings.setGridSearchPanelSettings(set);

		return settings;
	}
	
	/**
	 * The flag picks which default-visibility setting of the filter is read. A null filter throws
	 * IllegalArgumentException.
	 */
	public static boolean evaluateDefaultVisibleFilter(final IFilterItem filterItem, boolean external){
		if(filterItem == null)
			throw new IllegalArgumentException("'filter' argument is null");
		
		return external ? filterItem.isExternalDefaultVisibleFilter() : filterItem.isDefaultVisibleFilter();
	}
	
	/**
	 * Same choice between the external and normal default-visible flags, for a column.
	 */
	public static boolean evaluateDefaultVisibleColumn(final IDSGridColumn column, boolean external){
		if(column == null)
			throw new IllegalArgumentException("'column' argument is null");
		
		return external ? column.isExternalDefaultVisibleColumn() : column.isDefaultVisibleColumn();
	}

	/**
	 * A null map is treated as empty. Guava's transformValues returns a lazy view that would build
	 * a new decorator on each read. Copying it into a HashMap builds each decorator once and gives
	 * a map that does not follow later changes to the input.
	 */
	public static Map<String, IDynamicColumnFactory> getSafeColumnFactories(Map<String, IDynamicColumnFactory> columnFactories) {
		return new HashMap<String, IDynamicColumnFactory>(
	    	Maps.transformValues(Optional.fromNullable(columnFactories).or(Collections.<String, IDynamicColumnFactory>emptyMap()), new Function<IDynamicColumnFactory, IDynamicColumnFactory>() {
	    		@Override
	    		public IDynamicColumnFactory apply(IDynamicColumnFactory input) {
	    			return new SafeDynamicColumnFactoryDecorator(input);
	    		}
	    	})
	    );
	}

	  /**
	   * Same wrapping and copying for filter factories.
	   */
	  public static Map<String, IDynamicFilterFactory> getSafeFilterFactories(Map<String, IDynamicFilterFactory> filterFactories) {
	    return new HashMap<String, IDynamicFilterFactory>(
	    	Maps.transformValues(Optional.fromNullable(filterFactories).or(Collections.<String, IDynamicFilterFactory>emptyMap()), new Function<IDynamicFilterFactory, IDynamicFilterFactory>() {
	    		@Override
	    		public IDynamicFilterFactory apply(IDynamicFilterFactory input) {
	    			return new SafeDynamicFilterFactoryDecorator(input);
	    		}
	    	})
	    );
	  }

	  /**
	   * Pairs the column's identifier with its dynamic data.
	   */
	  public static DynamicItem getDynamicColumnItem(ColumnItem item) {
	    return new DynamicItem(item.getIdentifier(), item.getDynamicData());
	  }

	  /**
	   * Pairs the filter's identifier with its dynamic data.
	   */
	  public static DynamicItem getDynamicFilterItem(FilterItem item) {
	    return new DynamicItem(item.getIdentifier(), item.getDynamicData());
	  }
}
