/*
 * Wraps a Guava Ordering as an IFacetEntryOrderService: sort returns a new sorted list and leaves
 * the given entries untouched. The two static factories pair it with this package's orderings, one
 * by ascending id and one by descending count.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.ordering;

import com.google.common.collect.Ordering;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.IFacetEntryOrderService;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.List;

/**
 * Sorts facet entries using the given Guava {@link Ordering}.
 */
public class BasicFacetEntryOrderService implements IFacetEntryOrderService {
	private Ordering<FacetFilterEntry> ordering;

	public BasicFacetEntryOrderService(Ordering<FacetFilterEntry> ordering) {
		this.ordering = ordering;
	}

	@Override
	public List<FacetFilterEntry> sort(Iterable<FacetFilterEntry> entries) {
		// sortedCopy copies the entries before sorting, so any Iterable works, including one that
		// can't be changed.
		return ordering.<FacetFilterEntry> sortedCopy(entries);
	}

	public static IFacetEntryOrderService orderById() {
		return new BasicFacetEntryOrderService(new ByIdFacetFilterEntryOrdering());
	}

	public static IFacetEntryOrderService orderByCount() {
		return new BasicFacetEntryOrderService(
			new ByCountFacetFilterEntryOrdering());
	}
}
