/*
 * Contract for holding the facet entries of a filter together with a State. reset and
 * needRecalculation mark the held data as stale. getEntries produces or returns the list, and
 * addNew brings in one value by id. SynchronizedDataHolder implements it with lazy loading under a
 * lock. NoOpDataHolder ignores every call.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.internal;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.IFacetEntryOrderService;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.Collection;
import java.util.List;

public interface DataHolder {

    void reset();

    void needRecalculation();

    List<FacetFilterEntry> getEntries(Collection<Long> selected, FilterDataFromSearchEngine filterDataFromSearchEngine);

    List<FacetFilterEntry> addNew(Long value, FilterDataFromSearchEngine filterDataFromSearchEngine);

    State getState();

    void useOrderService(IFacetEntryOrderService entryOrderService);

}
