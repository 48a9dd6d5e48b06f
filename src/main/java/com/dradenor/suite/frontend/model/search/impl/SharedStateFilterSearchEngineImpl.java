/*
 * Builds the grid's data source filters from the filter items that have input, and gives
 * shared-state filters a FilterState held in this engine. Each search first clears every stored
 * state. It then attaches a state to each shared-state filter and collects the filters in item
 * order, and finally passes the list to the grid. A bad value either resets that item or ends the
 * search with a validation failure.
 */
package com.dradenor.suite.frontend.model.search.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.kernel.exception.business.ValidationFailureException;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.state.FilterState;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.state.PropertyHibernateDataSourceFilterWithSharedState;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IFilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedStateFilterSearchEngineImpl extends SearchEngineImpl {

    /**
     * Keyed by the concrete class name of the filter. Entries are created on first use and kept
     * between searches; only their contents are cleared.
     */
    private Map<String, FilterState> filterStateMap = new HashMap<String, FilterState>();

    @Override
    protected void onSearchData(boolean resetFilterOnError) {
        // Clearing before the loop means filters attached during this search start from empty
        // states, while the FilterState objects themselves stay the same instances.
        clearStates();
        try {
            List<IDataSourceFilter> dsfilter = new ArrayList<IDataSourceFilter>();
            for (IFilterItem curFilterItem : getFilter().getFilterItems()) {
                // Items with null or empty input are skipped entirely, so they neither get a state
                // nor reach the grid.
                if (curFilterItem.getUserInput() != null && !curFilterItem.getUserInput().equals("")) {
                    try {
                        IDataSourceFilter filter = curFilterItem.getDataSourceFilter();
                        processFilterWithSharedState(filter);
                        dsfilter.add(curFilterItem.getDataSourceFilter());
                    } catch (IllegalArgumentException ex) {
                        // With resetFilterOnError the bad item is reset and left out, and the
                        // search goes on with the remaining items. Otherwise the exception reaches
                        // the outer catch.
                        if (resetFilterOnError) {
                            curFilterItem.reset();
                        } else {
                            throw ex;
                        }
                    }
                }
            }
            grid.setFilterItems(dsfilter);
        } catch(IllegalArgumentException ex) {
            // Every IllegalArgumentException that escapes the loop becomes a translatable
            // validation message, and the grid's filter items are not set.
            throw new ValidationFailureException(new TranslatableLabel("modalDialog.filter.badvalue.message"));
        }
    }

    private void processFilterWithSharedState(IDataSourceFilter filter) {
        if (filter instanceof PropertyHibernateDataSourceFilterWithSharedState) {
            putFilterToState(  ((PropertyHibernateDataSourceFilterWithSharedState) filter) );
        }
    }

    private void putFilterToState(PropertyHibernateDataSourceFilterWithSharedState sharedStateFilter) {
        // Two filters of the same concrete class get the same FilterState object, whereas a filter
        // of a different subclass gets its own.
        String sharedFilterClassName = sharedStateFilter.getClass().getName();
        FilterState state = filterStateMap.get(sharedFilterClassName);
        if (state == null) {
            state = new FilterState();
            filterStateMap.put(sharedFilterClassName, state);
        }
        sharedStateFilter.setState(state);
    }

    private void clearStates() {
        for (FilterState state : filterStateMap.values()) {
            state.clearState();
        }
    }
}
