/*
 * Sorts facet filter entries, taking any iterable and returning a list in the implementation's
 * order.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.List;

public interface IFacetEntryOrderService {

    List<FacetFilterEntry> sort(Iterable<FacetFilterEntry> entries);

}
