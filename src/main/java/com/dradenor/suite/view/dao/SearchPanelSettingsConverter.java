/*
 * Translates search settings between the view model and the backend/domain types. Filter
 * conditions map name-for-name in both directions, and a null or unlisted condition maps to
 * DEFAULT. View filter items and grid columns are copied into domain FilterItem and ColumnItem
 * objects. Each one-argument overload creates a new target and fills it through its matching
 * two-argument overload, which copies the fields into a target the caller supplies.
 */
package com.dradenor.suite.view.dao;

import com.dradenor.suite.kernel.domain.filteritem.ColumnItem;
import com.dradenor.suite.kernel.domain.filteritem.FilterItem;
import com.dradenor.suite.view.model.components.grid.IGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.Condition;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

class SearchPanelSettingsConverter {
    /**
     * Maps a backend condition to the view condition of the same name. Any constant without a
     * case, such as the backend DEFAULT, leaves the switch and reaches the final return, so it
     * becomes the view DEFAULT.
     */
    public static Condition convertFromBackCondition(final com.dradenor.suite.datasource.filter.Condition condition) {
        if (condition == null) {
            return Condition.DEFAULT;
        }
        // The switch has no default branch, so unmatched constants fall through to the return
        // below it rather than failing.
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
        }
        return Condition.DEFAULT;
    }

    /**
     * Inverse of convertFromBackCondition, built the same way. The view DEFAULT has no case and
     * comes out as the backend DEFAULT, so each listed constant survives a round trip unchanged.
     */
    public static com.dradenor.suite.datasource.filter.Condition convertFromViewCondition(
        final Condition condition) {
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
        }
        return com.dradenor.suite.datasource.filter.Condition.DEFAULT;
    }

    /**
     * Returns a new FilterItem that holds only the converted condition and the user input. Every
     * other field keeps whatever the FilterItem constructor sets.
     */
    public static FilterItem convertFromViewItem(final IFilterItem viewItem) {
        final FilterItem item = new FilterItem();
        convertFromViewItem(viewItem, item);
        return item;
    }

    /**
     * Returns a new ColumnItem in which only the width is copied from the grid column.
     */
    public static ColumnItem convertFromViewItem(final IGridColumn viewItem) {
        final ColumnItem item = new ColumnItem();
        convertFromViewItem(viewItem, item);
        return item;
    }

    /**
     * fromItem is dereferenced and must be non-null. The selected condition passes through
     * convertFromViewCondition, so a null selection is stored as the backend DEFAULT, not null.
     */
    public static void convertFromViewItem(final IFilterItem fromItem, final FilterItem toItem) {
        toItem.setCondition(convertFromViewCondition(fromItem.getSelectedCondition()));
        toItem.setUserInput(fromItem.getUserInput());
    }

    /**
     * Copies only the width and leaves the other fields of toItem alone, so it can update an
     * existing ColumnItem in place.
     */
    public static void convertFromViewItem(final IGridColumn fromItem, final ColumnItem toItem) {
        toItem.setWidth(fromItem.getWidth());
    }

}
