/*
 * Static helpers that turn search panel settings from the view into kernel filter and column
 * items. The view and datasource have separate Condition enums. The two condition methods map each
 * constant to the constant of the same name, and fall back to DEFAULT otherwise. The item
 * converters use the view condition mapping and copy only a few fields.
 */
package com.dradenor.suite.view.services;

import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

/**
 * Converts values, items and so on, between view and back.
 */
class SearchPanelSettingsConverter {

	/**
	 * Turns a datasource condition into a view condition. For example, GREATER_THAN becomes the
	 * view's GREATER_THAN.
	 */
	public static Condition convertFromBackCondition(com.dradenor.suite.datasource.filter.Condition condition) {
		// A missing condition gives DEFAULT, not an exception.
		if (condition == null) {
			return Condition.DEFAULT;
		}
		switch (condition) {
		case EQUALS:
			return Condition.EQUALS;
		case NOT_EQUALS:
			return Condition.NOT_EQUALS;
		case BEGINS_WITH:
			return Condition.BEGINS_WITH;
		case CONTAINS:
			return Condition.CONTAINS;
		case ENDS_WITH:
			return Condition.ENDS_WITH;
		case GREATER_THAN:
			return Condition.GREATER_THAN;
		case LESS_THAN:
			return Condition.LESS_THAN;
		case SOUNDS_LIKE:
			return Condition.SOUNDS_LIKE;
		case IS_EMPTY:
			return Condition.IS_EMPTY;
		case IS_NOT_EMPTY:
			return Condition.IS_NOT_EMPTY;
		case BETWEEN:
			return Condition.BETWEEN;
		case OR:
			return Condition.OR;
		case IS_NULL:
			return Condition.IS_NULL;
		case IS_NOT_NULL:
			return Condition.IS_NOT_NULL;
		case TYPE_IS:
			return Condition.TYPE_IS;
		// Any constant not listed above, DEFAULT included, maps to DEFAULT. A new constant added
		// to the datasource enum would silently become DEFAULT here.
		default:
			return Condition.DEFAULT;
		}
	}

	/**
	 * Turns a view condition into a datasource condition. The same 15 constants are listed in both
	 * methods, so a listed constant survives a round trip through both methods unchanged.
	 */
	public static com.dradenor.suite.datasource.filter.Condition convertFromViewCondition(Condition condition) {
		if (condition == null) {
			return com.dradenor.suite.datasource.filter.Condition.DEFAULT;
		}
		switch (condition) {
		case EQUALS:
			return com.dradenor.suite.datasource.filter.Condition.EQUALS;
		case NOT_EQUALS:
			return com.dradenor.suite.datasource.filter.Condition.NOT_EQUALS;
		case BEGINS_WITH:
			return com.dradenor.suite.datasource.filter.Condition.BEGINS_WITH;
		case CONTAINS:
			return com.dradenor.suite.datasource.filter.Condition.CONTAINS;
		case ENDS_WITH:
			return com.dradenor.suite.datasource.filter.Condition.ENDS_WITH;
		case GREATER_THAN:
			return com.dradenor.suite.datasource.filter.Condition.GREATER_THAN;
		case LESS_THAN:
			return com.dradenor.suite.datasource.filter.Condition.LESS_THAN;
		case SOUNDS_LIKE:
			return com.dradenor.suite.datasource.filter.Condition.SOUNDS_LIKE;
		case IS_EMPTY:
			return com.dradenor.suite.datasource.filter.Condition.IS_EMPTY;
		case IS_NOT_EMPTY:
			return com.dradenor.suite.datasource.filter.Condition.IS_NOT_EMPTY;
		case BETWEEN:
			return com.dradenor.suite.datasource.filter.Condition.BETWEEN;
		case OR:
			return com.dradenor.suite.datasource.filter.Condition.OR;
		case IS_NULL:
			return com.dradenor.suite.datasource.filter.Condition.IS_NULL;
		case IS_NOT_NULL:
			return com.dradenor.suite.datasource.filter.Condition.IS_NOT_NULL;
		case TYPE_IS:
			return com.dradenor.suite.datasource.filter.Condition.TYPE_IS;
		default:
			return com.dradenor.suite.datasource.filter.Condition.DEFAULT;
		}
	}

	/**
	 * Builds a new FilterItem and fills it through the two-argument overload below.
	 */
	public static FilterItem convertFromViewItem(IFilterItem viewItem) {
		FilterItem item = new FilterItem();
		convertFromViewItem(viewItem, item);
		return item;
	}

	/**
	 * Builds a new ColumnItem and fills only its width through the overload below.
	 */
	public static ColumnItem convertFromViewItem(IGridColumn viewItem) {
		ColumnItem item = new ColumnItem();
		convertFromViewItem(viewItem, item);
		return item;
	}

	/**
	 * Overwrites only the condition and user input of toItem and leaves its other fields as they
	 * were. A null fromItem throws a NullPointerException.
	 */
	public static void convertFromViewItem(IFilterItem fromItem, FilterItem toItem) {
		toItem.setCondition(convertFromViewCondition(fromItem.getSelectedCondition()));
		// The user input is passed across as is, with no check here.
		toItem.setUserInput(fromItem.getUserInput());
	}

	/**
	 * Copies only the width from the view column, and a null fromItem throws a
	 * NullPointerException.
	 */
	public static void convertFromViewItem(IGridColumn fromItem, ColumnItem toItem) {
		toItem.setWidth(fromItem.getWidth());
	}
}
