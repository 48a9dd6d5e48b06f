/*
 * Template for commands whose result is a list of facet entries: subclasses supply
 * calculateEntries, the final execute stores whatever it returns, and entries() hands that list
 * out. Before execute runs, entries() returns an empty list; each later run replaces the list
 * wholesale.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Command that calculates a list of FacetFilterEntries when executed
 */
abstract class ResultListCommand implements ICommand {

    private List<FacetFilterEntry> entries = new ArrayList<>();

    @Override
    public final void execute() {
        entries = calculateEntries();
    }

    protected abstract List<FacetFilterEntry> calculateEntries();

    public List<FacetFilterEntry> entries() {
        return entries;
    }
}
