package com.dradenor.suite.frontend.model.components.subtab.ext;

import com.dradenor.suite.view.model.components.grid.datasource.IMDSGridColumn;
import com.dradenor.suite.view.model.mainframe.content.gridpanel.filter.IMFilterItem;

import java.util.Collection;

/**
 * Filter for remove columns and filters
 */
public interface ColumnFilterFromSearchEngineRemover {

    /**
     * Removes filter items
     */
    Collection<IMFilterItem> removeFilters(Collection<IMFilterItem> filterItems);

    /**
     * Removes columns items
     */
    Collection<IMDSGridColumn> removeColumns(Collection<IMDSGridColumn> columns);
}
