package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

/**
 * Implement this interface for filter items used to aggregate other
 * filter items (sugar-coating).
 */
public interface IWrappedFilterItem {

    /**
     * @return Return filter item that the wrapper contains and reflects functionality of.
     */
    IFilterItem getWrappedFilterItem();
}
