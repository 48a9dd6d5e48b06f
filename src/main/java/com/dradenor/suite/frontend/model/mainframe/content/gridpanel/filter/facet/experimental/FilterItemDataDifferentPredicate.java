/*
 * Guava predicate that tells whether a filter item from the search engine differs from the entry
 * stored under the same key in a state map. A difference in user input or in selected condition
 * counts.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.Map;

import javax.annotation.Nullable;

class FilterItemDataDifferentPredicate implements Predicate<FilterDataFromSearchEngine.FilterItemData>{

    /**
     * Keyed by FilterItemData.getKey(); the map is kept by reference, so later changes to it
     * affect results.
     */
    private Map<String, FilterDataFromSearchEngine.FilterItemData> state;

    FilterItemDataDifferentPredicate(Map<String, FilterDataFromSearchEngine.FilterItemData> state) {
        this.state = state;
    }

    @Override
    public boolean apply(@Nullable FilterDataFromSearchEngine.FilterItemData input) {
        final FilterDataFromSearchEngine.FilterItemData filterItemData = state.get(input.getKey());
        return isFilterItemDataDifferent(input, filterItemData);
    }

    private boolean isFilterItemDataDifferent(FilterDataFromSearchEngine.FilterItemData input,
            FilterDataFromSearchEngine.FilterItemData filterItemData) {
        // No stored entry: the item counts as changed only if StringUtil.notNullOrBlank accepts
        // its user input.
        if (filterItemData == null) {
            return StringUtil.notNullOrBlank(input.getUserInput());
        }

        return isUserInputDifferent(input, filterItemData)
                || isSelectedConditionDifferent(input, filterItemData);

    }

    private boolean isSelectedConditionDifferent(FilterDataFromSearchEngine.FilterItemData input,
            FilterDataFromSearchEngine.FilterItemData filterItemData) {
        // Null-safe comparison: both conditions null counts as equal, and a stored null against a
        // set input counts as different.
        if (filterItemData.getSelectedCondition() == null) {
            if (input.getSelectedCondition() == null) {
                return false;
            }
            return true;
        }
        return !filterItemData.getSelectedCondition().equals(input.getSelectedCondition());
    }

    private boolean isUserInputDifferent(FilterDataFromSearchEngine.FilterItemData input,
            FilterDataFromSearchEngine.FilterItemData filterItemData) {
        // Null and empty input are treated as equal, so null against "" is not a change.
        return !Strings.nullToEmpty(input.getUserInput()).equals(Strings.nullToEmpty(filterItemData.getUserInput()));
    }

}
