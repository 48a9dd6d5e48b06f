/*
 * DataHolder that ignores every state change and order service. It always reports INITED and
 * returns one and the same list from getEntries and addNew, whatever the arguments.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.internal;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataFromSearchEngine;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.IFacetEntryOrderService;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NoOpDataHolder implements DataHolder {

    /**
     * Created empty and never filled by this class. Every call returns this single instance, so
     * anything a caller adds stays visible to later calls.
     */
    List<FacetFilterEntry> list = new ArrayList<FacetFilterEntry>();

    @Override
    public void reset() {
    }

    @Override
    public void needRecalculation() {
    }

    @Override
    public List<FacetFilterEntry> getEntries(final Collection<Long> selected, FilterDataFromSearchEngine filterDataFromSearchEngine) {
        return list;
    }

    @Override
    public List<FacetFilterEntry> addNew(Long value, FilterDataFromSearchEngine filterDataFromSearchEngine) {
        return list;
    }

    @Override
    public State getState() {
        // Fixed at INITED, so callers never see a pending load or recalculation.
        return State.INITED;
    }

    @Override
    public void useOrderService(IFacetEntryOrderService entryOrderService) {
        // no need
    }

}
