/*
 * Keeps facet entries in the order they arrive.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.ordering;

import com.google.common.collect.Lists;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.IFacetEntryOrderService;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.List;

public class LeaveAsIsFacetEntryOrderService implements IFacetEntryOrderService {

	@Override
	public List<FacetFilterEntry> sort(Iterable<FacetFilterEntry> entries) {
		// A List input is returned as the same object, so changes to the result change the
		// caller's list; any other Iterable is copied into a new ArrayList in iteration order.
		return (entries instanceof List<?>) ? (List<FacetFilterEntry>) entries : Lists.newArrayList(entries);
	}
}
